/*
 * Serializable result of one recognition request: a result code, the recognized text and an array
 * of SemResult items.
 */
package com.cyvomex.model;

import java.io.Serializable;
import java.util.Arrays;

public class ResultEntry implements Serializable {

	private String recoText;
	private int resultCode;
	/**
	 * May be null. toString handles that case through Arrays.toString, which prints "null".
	 */
	private SemResult[] semResults;
	
	public int getResultCode() {
		return resultCode;
	}
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}
	public void setRecoText(String recoText) {
		this.recoText = recoText;
	}
	public void setSemResults(SemResult[] semResults) {
		this.semResults = semResults;
	}
	public String getRecoText() {
		return recoText;
	}
	public SemResult[] getSemResults() {
		return semResults;
	}
	
	/**
	 * The semResults label is mSemresults, and each element prints through SemResult.toString.
	 */
	@Override
	public String toString() {
		return "ResultEntry [resultcode=" + resultCode + ", recotext=" + recoText + ", mSemresults="
				+ Arrays.toString(semResults) + "]";
	}
	
}
