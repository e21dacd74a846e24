/*
 * ztvad: energy-based voice activity detector behind com.cyvomex.vad.VadJni.
 * Input is 16 kHz mono 16-bit little-endian PCM, cut into 10 ms frames of 320 bytes.
 * A frame is voiced when its mean absolute amplitude passes a fixed floor and three times the
 * noise level, which follows the unvoiced frames.
 * Params: 1 voiced frames in a row that start the voice, 2 frames of head padding kept before
 * them, 3 unvoiced frames in a row that end it, 4 (float) smoothing of the noise level.
 * All audio since the last reset is kept, so any frame of the segment can be fetched.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define FRAME_BYTES 320
#define MIN_LEVEL 300

typedef struct {
	int startRun, headPad, stopRun;
	float smooth;
	float noise;
	unsigned char *pcm;
	long size, cap;          /* bytes kept: whole frames plus a partial one */
	int frames;              /* whole frames analysed */
	int run, silence;
	int start, stop;
} Vad;

static void vad_reset(Vad *v)
{
	v->size = 0;
	v->frames = 0;
	v->noise = 0;
	v->run = 0;
	v->silence = 0;
	v->start = -1;
	v->stop = -1;
}

static void vad_frame(Vad *v, const unsigned char *p)
{
	long sum = 0;
	int i, voiced, level;
	for (i = 0; i < FRAME_BYTES; i += 2) {
		int s = (short)(p[i] | (p[i + 1] << 8));
		sum += s < 0 ? -s : s;
	}
	level = (int)(sum / (FRAME_BYTES / 2));
	voiced = level > MIN_LEVEL && level > 3 * v->noise;
	if (!voiced)
		v->noise = level < v->noise ? level : v->smooth * v->noise + (1 - v->smooth) * level;
	if (v->start < 0) {
		v->run = voiced ? v->run + 1 : 0;
		if (v->run >= v->startRun) {
			v->start = v->frames + 1 - v->run - v->headPad;
			if (v->start < 0)
				v->start = 0;
		}
	} else if (v->stop < 0) {
		v->silence = voiced ? 0 : v->silence + 1;
		if (v->silence >= v->stopRun)
			v->stop = v->frames + 1;
	}
	v->frames++;
}

JNIEXPORT jlong JNICALL Java_com_cyvomex_vad_VadJni_vdNewVad(JNIEnv *env, jclass cls, jint fmt)
{
	Vad *v = calloc(1, sizeof(Vad));
	if (v == NULL)
		return 0;
	v->startRun = 10;
	v->headPad = 30;
	v->stopRun = 70;
	v->smooth = 0.95f;
	vad_reset(v);
	return (jlong)(intptr_t)v;
}

JNIEXPORT jint JNICALL Java_com_cyvomex_vad_VadJni_vdSetIntParam(JNIEnv *env, jclass cls, jlong h, jint id, jint val)
{
	Vad *v = (Vad *)(intptr_t)h;
	if (id == 1)
		v->startRun = val;
	else if (id == 2)
		v->headPad = val;
	else if (id == 3)
		v->stopRun = val;
	else
		return -1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_cyvomex_vad_VadJni_vdSetFloatParam(JNIEnv *env, jclass cls, jlong h, jint id, jfloat val)
{
	Vad *v = (Vad *)(intptr_t)h;
	if (id != 4)
		return -1;
	v->smooth = val;
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_cyvomex_vad_VadJni_vdResetVad(JNIEnv *env, jclass cls, jlong h)
{
	vad_reset((Vad *)(intptr_t)h);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_cyvomex_vad_VadJni_vdInputWave(JNIEnv *env, jclass cls, jlong h,
		jbyteArray data, jint off, jint len, jboolean last)
{
	Vad *v = (Vad *)(intptr_t)h;
	if (data != NULL && len > 0 && v->stop < 0) {
		if (v->size + len > v->cap) {
			long cap = (v->size + len) * 2;
			unsigned char *p = realloc(v->pcm, cap);
			if (p == NULL)
				return JNI_FALSE;
			v->pcm = p;
			v->cap = cap;
		}
		(*env)->GetByteArrayRegion(env, data, off, len, (jbyte *)(v->pcm + v->size));
		if ((*env)->ExceptionCheck(env))
			return JNI_FALSE;
		v->size += len;
		while ((long)(v->frames + 1) * FRAME_BYTES <= v->size)
			vad_frame(v, v->pcm + (long)v->frames * FRAME_BYTES);
	}
	/* the last input closes a segment that is still open */
	if (last && v->start >= 0 && v->stop < 0)
		v->stop = v->frames;
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_cyvomex_vad_VadJni_vdGetVoiceStartFrame(JNIEnv *env, jclass cls, jlong h)
{
	return ((Vad *)(intptr_t)h)->start;
}

JNIEXPORT jint JNICALL Java_com_cyvomex_vad_VadJni_vdGetVoiceStopFrame(JNIEnv *env, jclass cls, jlong h)
{
	return ((Vad *)(intptr_t)h)->stop;
}

JNIEXPORT jint JNICALL Java_com_cyvomex_vad_VadJni_vdGetVoiceFrameNum(JNIEnv *env, jclass cls, jlong h)
{
	Vad *v = (Vad *)(intptr_t)h;
	if (v->start < 0)
		return 0;
	return (v->stop >= 0 ? v->stop : v->frames) - v->start;
}

JNIEXPORT jbyteArray JNICALL Java_com_cyvomex_vad_VadJni_vdGetVoice(JNIEnv *env, jclass cls, jlong h, jint startFrm, jint frmNum)
{
	Vad *v = (Vad *)(intptr_t)h;
	jbyteArray out;
	if (startFrm < 0)
		startFrm = 0;
	if (startFrm + frmNum > v->frames)
		frmNum = v->frames - startFrm;
	if (frmNum <= 0)
		return NULL;
	out = (*env)->NewByteArray(env, frmNum * FRAME_BYTES);
	if (out != NULL)
		(*env)->SetByteArrayRegion(env, out, 0, frmNum * FRAME_BYTES, (jbyte *)(v->pcm + (long)startFrm * FRAME_BYTES));
	return out;
}

JNIEXPORT jboolean JNICALL Java_com_cyvomex_vad_VadJni_vdDelVad(JNIEnv *env, jclass cls, jlong h)
{
	Vad *v = (Vad *)(intptr_t)h;
	if (v == NULL)
		return JNI_FALSE;
	free(v->pcm);
	free(v);
	return JNI_TRUE;
}
