/*
 * Wraps one native voice-activity detector, whose handle is created from the format code given to
 * the constructor. Every method passes that stored handle to the matching static native call in
 * VadJni and returns its result unchanged. Callers set parameters, feed PCM bytes through
 * inputWave, then read the start frame, stop frame and frame count, or fetch frames with getVoice.
 */
package com.cyvomex.vad;

public class VadDetector {

    /**
     * Zero means no native detector, and finalize deletes the handle only when it is nonzero.
     */
    private long handle = 0;

    public VadDetector(int fmt){
        handle = VadJni.vdNewVad(fmt);
    }


    public int setFloatParam(int paraID, float paraVal){
        return VadJni.vdSetFloatParam(handle, paraID, paraVal);
    }

    public  int setIntParam(int paraID, int paraVal){
        return VadJni.vdSetIntParam(handle, paraID, paraVal);
    }


    public boolean reset(){
        return VadJni.vdResetVad(handle);
    }


    public boolean inputWave(byte[] pcmData, int offset, int len, boolean forceInput){
        return VadJni.vdInputWave(handle, pcmData, offset, len, forceInput);
    }

    public int getVoiceStartFrame(){
        return VadJni.vdGetVoiceStartFrame(handle);
    }

    public byte[] getVoice(int startFrm, int frmNum){
        return VadJni.vdGetVoice(handle, startFrm, frmNum);
    }

    public int getVoiceStopFrame(){
        return VadJni.vdGetVoiceStopFrame(handle);
    }


    public int getVoiceFrameNum(){
        return VadJni.vdGetVoiceFrameNum(handle);
    }

    @Override
    protected void finalize() throws Throwable {
        if(handle != 0){
            VadJni.vdDelVad(handle);
        }
        super.finalize();
    }
}
