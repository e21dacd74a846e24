package com.cyvomex.callback;

public interface FragmentChangeListener {
	//Index => 0.返回主界面 1.语音识别 2.转界面
	abstract void onChange(String from, int index, Object obj);
}
