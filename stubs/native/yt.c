/*
 * Stand-in for the native library "yt" that util/EncriptionJni loads.
 * It holds no key: on first use in a process it makes an AES key (16 characters) and an
 * IV (16 characters) at random; every later call in the same process returns the same two.
 * The backend stand-in, running in the same JVM, asks this library for them too.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <time.h>
#include <unistd.h>

#define LEN 16

static char ak[LEN + 1];
static char ik[LEN + 1];
static pthread_once_t once = PTHREAD_ONCE_INIT;

static void fill(char *out, FILE *random) {
    static const char alphabet[] =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    for (int i = 0; i < LEN; i++) {
        int c = random ? fgetc(random) : rand();
        out[i] = alphabet[(unsigned) c % (sizeof(alphabet) - 1)];
    }
    out[LEN] = '\0';
}

static void make_keys(void) {
    FILE *random = fopen("/dev/urandom", "rb");
    if (!random) {
        srand((unsigned) time(NULL) ^ (unsigned) getpid());
    }
    fill(ak, random);
    fill(ik, random);
    if (random) {
        fclose(random);
    }
}

JNIEXPORT jstring JNICALL Java_com_music_you_tube_util_EncriptionJni_getAK(JNIEnv *env, jclass cls) {
    pthread_once(&once, make_keys);
    return (*env)->NewStringUTF(env, ak);
}

JNIEXPORT jstring JNICALL Java_com_music_you_tube_util_EncriptionJni_getIK(JNIEnv *env, jclass cls) {
    pthread_once(&once, make_keys);
    return (*env)->NewStringUTF(env, ik);
}
