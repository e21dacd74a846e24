package com.cyvomex.vad;

/**
 * Static bridge to the native VAD library. Every method except vdNewVad takes the handle that
 * vdNewVad returned.
 */
public class VadJni {
    static {
        // This runs once, when the class is first used. If the library cannot be loaded, class
        // initialization fails and no method here can be called.
        System.loadLibrary("ztvad");
    }

    /**
     * 初始化一个vad检测器
     *
     * @param fmt 音频格式
     * @return 检测器句柄
     */
    public static native long vdNewVad(int fmt);


    /**
     * 设置vad参数
     * @param vadHandle 句柄
     * @param paraID 参数
     * @param paraVal 参数值
     */
    public static native int vdSetIntParam(long vadHandle, int paraID, int paraVal);

    /**
     * 设置vad参数
     * @param vadHandle 句柄
     * @param paraID 参数
     * @param paraVal 参数值
     */
    public static native int vdSetFloatParam(long vadHandle, int paraID, float paraVal);

    /**
     * 重置vad引擎
     * @param vadHandle 句柄
     * @return 是否重置成功
     */
    public static native boolean vdResetVad(long vadHandle);

    /**
     * 输入音频裸数据
     * @param vadHandle 句柄
     * @param pcmData 音频
     * @param offset 从pcmData的第offset下标开始(byte)
     * @param len 音频长度(byte)
     * @param forceInput 是否强制输入
     * @return 是否输入成功
     */
    public static native boolean vdInputWave(long vadHandle, byte[] pcmData, int offset, int len, boolean forceInput);


    /**
     * 获取音频开始帧
     * @param vadHandle 句柄
     * @return 音频开始帧
     */
    public static native int vdGetVoiceStartFrame(long vadHandle);


    /**
     * 获取音频内容
     * @param vadHandle 句柄
     * @param startFrm 开始帧
     * @param frmNum 帧数
     * @return 音频数据
     */
    public static native byte[] vdGetVoice(long vadHandle, int startFrm, int frmNum);


    /**
     *  获取音频结束帧
     * @param vadHandle 句柄
     * @return 音频结束帧
     */
    public static native  int vdGetVoiceStopFrame(long vadHandle);

    /**
     * 获取当前音频帧数
     * @param vadHandle 句柄
     * @return 当前累积帧数
     */
    public static native   int vdGetVoiceFrameNum(long vadHandle);


    /**
     * 删除vad引擎
     * @param vadHandle 句柄
     * @return 是否删除成功
     */
    public static native  boolean vdDelVad(long vadHandle);



}
