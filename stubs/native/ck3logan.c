/*
 * Stand-in for the data SDK's native log store, libck3logan (not in the tree, served by no
 * registry): the seven JNI functions cn.draritro.apm.datasdk.protocol.ProtocolNativeImpl declares,
 * over one plain log file. Written lines wait in a heap buffer until a flush appends them to the
 * file; the result codes are those LogResultChecker reads.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define FN(name) Java_cn_draritro_apm_datasdk_protocol_ProtocolNativeImpl_clog_1##name

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *dir;         /* from clog_init */
static long max_size;     /* the file and the buffer together stay under it */
static char *path;        /* dir/name, from clog_open */
static char *buffer;
static size_t used, cap;

static long file_size(void) {
    struct stat st;
    return path != NULL && stat(path, &st) == 0 ? (long) st.st_size : 0;
}

static char *copy(JNIEnv *env, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *out = chars == NULL ? NULL : strdup(chars);
    if (chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return out;
}

JNIEXPORT jint JNICALL FN(init)(JNIEnv *env, jobject self, jstring log_dir, jint overrider) {
    if (log_dir == NULL || overrider <= 0) {
        return -1030;
    }
    char *d = copy(env, log_dir);
    if (d == NULL) {
        return -1064;
    }
    pthread_mutex_lock(&lock);
    free(dir);
    dir = d;
    max_size = overrider;
    pthread_mutex_unlock(&lock);
    return -1020;
}

JNIEXPORT jint JNICALL FN(open)(JNIEnv *env, jobject self, jstring file_name) {
    if (file_name == NULL) {
        return -2020;
    }
    char *name = copy(env, file_name);
    if (name == NULL) {
        return -2040;
    }
    jint ret = -2010;
    pthread_mutex_lock(&lock);
    char *p = dir == NULL ? NULL : malloc(strlen(dir) + strlen(name) + 2);
    if (dir == NULL) {
        ret = -2050;
    } else if (p == NULL) {
        ret = -2040;
    } else {
        sprintf(p, "%s/%s", dir, name);
        FILE *f = fopen(p, "a");
        if (f == NULL) {
            free(p);
            ret = -2060;
        } else {
            fclose(f);
            free(path);
            path = p;
        }
    }
    pthread_mutex_unlock(&lock);
    free(name);
    return ret;
}

JNIEXPORT jint JNICALL FN(write)(JNIEnv *env, jobject self, jstring content) {
    if (content == NULL) {
        return -4020;
    }
    char *line = copy(env, content);
    if (line == NULL) {
        return -4040;
    }
    size_t len = strlen(line);
    jint ret = -4010;
    pthread_mutex_lock(&lock);
    if (path == NULL) {
        ret = -4050;
    } else if (file_size() + (long) (used + len + 1) > max_size) {
        ret = -4030;
    } else {
        if (used + len + 1 > cap) {
            size_t grown = (used + len + 1) * 2;
            char *b = realloc(buffer, grown);
            if (b == NULL) {
                ret = -4040;
            } else {
                buffer = b;
                cap = grown;
            }
        }
        if (ret == -4010) {
            memcpy(buffer + used, line, len);
            buffer[used + len] = '\n';
            used += len + 1;
        }
    }
    pthread_mutex_unlock(&lock);
    free(line);
    return ret;
}

JNIEXPORT jint JNICALL FN(flush)(JNIEnv *env, jobject self) {
    jint ret = -5010;
    pthread_mutex_lock(&lock);
    if (path == NULL) {
        ret = -5030;
    } else if (used > 0) {
        FILE *f = fopen(path, "a");
        if (f == NULL || fwrite(buffer, 1, used, f) != used) {
            ret = -5020;
        } else {
            used = 0;
        }
        if (f != NULL && fclose(f) != 0) {
            ret = -5020;
        }
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jstring JNICALL FN(get_1log_1path)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jstring p = path == NULL ? NULL : (*env)->NewStringUTF(env, path);
    pthread_mutex_unlock(&lock);
    return p;
}

/* Removes the log file; the next flush starts a new one. Gives the path removed. */
JNIEXPORT jstring JNICALL FN(delete_1log)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    jstring p = path != NULL && remove(path) == 0 ? (*env)->NewStringUTF(env, path) : NULL;
    pthread_mutex_unlock(&lock);
    return p;
}

JNIEXPORT jint JNICALL FN(get_1log_1file_1size)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    long size = file_size();
    pthread_mutex_unlock(&lock);
    return (jint) size;
}
