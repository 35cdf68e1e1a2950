/*
 * Stand-in for the host's native log. The host program provides MSTRLogWriter.writeLog; this
 * small JNI library prints each message with its level code to the process's standard output,
 * one a line. Build it as the README says.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_ralrerix_database_pig_MSTRLogWriter_writeLog(JNIEnv *env, jobject writer,
		jint level, jstring message)
{
	const char *text = (*env)->GetStringUTFChars(env, message, NULL);
	if (text == NULL)
		return;
	printf("[native %d] %s\n", (int) level, text);
	fflush(stdout);
	(*env)->ReleaseStringUTFChars(env, message, text);
}

/*
 * Binds writeLog as a host does, so that it is found even when the library is loaded from another
 * class loader than MSTRLogWriter's (as from a program run by Java's source launcher).
 */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	JNINativeMethod method = {"writeLog", "(ILjava/lang/String;)V",
			(void *) Java_com_ralrerix_database_pig_MSTRLogWriter_writeLog};
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	jclass writerClass = (*env)->FindClass(env, "com/ralrerix/database/pig/MSTRLogWriter");
	if (writerClass == NULL || (*env)->RegisterNatives(env, writerClass, &method, 1) != 0)
		(*env)->ExceptionClear(env);
	return JNI_VERSION_1_6;
}
