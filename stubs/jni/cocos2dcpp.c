/*
 * Stand-in for the game's native (C++) code: not the game. It implements every `native` callback
 * of the ad modules and bridges, and each one only logs "<Class>.<method>(<args>)" through
 * android.util.Log.d with the tag "cocos", which is what the game would receive.
 */
#include <jni.h>
#include <stdio.h>

#define TAG "cocos"

static void say(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, TAG), (*env)->NewStringUTF(env, line));
}

/* Logs "<call>(<a>[, <b>][, <tail>])"; a and b are Java strings (b may be absent), tail is text. */
static void sayStrings(JNIEnv *env, const char *call, jstring a, jstring b, const char *tail)
{
    char line[512];
    const char *ca = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *cb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    snprintf(line, sizeof line, "%s(%s%s%s%s%s)", call, ca ? ca : "null",
             cb ? ", " : "", cb ? cb : "", tail ? ", " : "", tail ? tail : "");
    if (ca) (*env)->ReleaseStringUTFChars(env, a, ca);
    if (cb) (*env)->ReleaseStringUTFChars(env, b, cb);
    say(env, line);
}

#define NAME(pkg, cls, m) Java_##pkg##_##cls##_##m
#define CALL(cls, m) #cls "." #m

#define NO_ARGS(pkg, cls, m) \
    JNIEXPORT void JNICALL NAME(pkg, cls, m)(JNIEnv *env, jclass c) { say(env, CALL(cls, m) "()"); }
#define BOOL_ARG(pkg, cls, m) \
    JNIEXPORT void JNICALL NAME(pkg, cls, m)(JNIEnv *env, jclass c, jboolean v) \
    { say(env, v ? CALL(cls, m) "(true)" : CALL(cls, m) "(false)"); }
#define STRING_ARG(pkg, cls, m) \
    JNIEXPORT void JNICALL NAME(pkg, cls, m)(JNIEnv *env, jclass c, jstring s) \
    { sayStrings(env, CALL(cls, m), s, NULL, NULL); }
#define STRING_STRING_ARGS(pkg, cls, m) \
    JNIEXPORT void JNICALL NAME(pkg, cls, m)(JNIEnv *env, jclass c, jstring s, jstring t) \
    { sayStrings(env, CALL(cls, m), s, t, NULL); }
#define STRING_INT_ARGS(pkg, cls, m) \
    JNIEXPORT void JNICALL NAME(pkg, cls, m)(JNIEnv *env, jclass c, jstring s, jint i) \
    { char n[16]; snprintf(n, sizeof n, "%d", (int) i); sayStrings(env, CALL(cls, m), s, NULL, n); }
#define STRING_BOOL_ARGS(pkg, cls, m) \
    JNIEXPORT void JNICALL NAME(pkg, cls, m)(JNIEnv *env, jclass c, jstring s, jboolean v) \
    { sayStrings(env, CALL(cls, m), s, NULL, v ? "true" : "false"); }

/* AdMob interstitials and banners */
#define ADMOB(cls) \
    NO_ARGS(com_admob_AdmobModule, cls, onAdLoaded) \
    NO_ARGS(com_admob_AdmobModule, cls, onAdFailedToLoad) \
    NO_ARGS(com_admob_AdmobModule, cls, onAdOpened) \
    NO_ARGS(com_admob_AdmobModule, cls, onAdClosed) \
    NO_ARGS(com_admob_AdmobModule, cls, onAdLeftApplication)
ADMOB(AdmobIsModule)
ADMOB(AdmobModule)

/* Bellevio rewarded video */
NO_ARGS(com_bellevio_BellevioModule, BellevioVideoModule, onVideoCompletedSuccess)
NO_ARGS(com_bellevio_BellevioModule, BellevioVideoModule, onVideoCancel)
BOOL_ARG(com_bellevio_BellevioModule, BellevioVideoModule, onVideoEnabled)

/* Unity Ads */
NO_ARGS(com_tornevel_UnityAdsModule, UnityAdsModule, onVideoLoaded)
NO_ARGS(com_tornevel_UnityAdsModule, UnityAdsModule, onVideoCompletedSuccess)
NO_ARGS(com_tornevel_UnityAdsModule, UnityAdsModule, onVideoCancel)
BOOL_ARG(com_tornevel_UnityAdsModule, UnityAdsModule, onVideoEnabled)

/* Movie interstitial and movie reward bridges */
#define MOVIE(pkg, cls) \
    STRING_ARG(pkg, cls, onPrepareSuccess) \
    STRING_INT_ARGS(pkg, cls, onPrepareFailure) \
    STRING_STRING_ARGS(pkg, cls, onStartPlaying) \
    STRING_ARG(pkg, cls, onFinishedPlaying) \
    STRING_ARG(pkg, cls, onFailedPlaying) \
    STRING_ARG(pkg, cls, onAdClose)
MOVIE(jp_tjkapp_adfurikun_movieinterstitial_cocos2dx, AdfurikunInterstitialActivityBridge)
MOVIE(jp_tjkapp_adfurikun_moviereward_cocos2dx, AdfurikunRewardActivityBridge)

/* Native movie ad bridge */
STRING_ARG(jp_tjkapp_adfurikun_movienative_cocos2dx, AdfurikunNativeActivityBridge, onNativeMovieAdViewLoadFinish)
STRING_INT_ARGS(jp_tjkapp_adfurikun_movienative_cocos2dx, AdfurikunNativeActivityBridge, onNativeMovieAdViewLoadError)
STRING_ARG(jp_tjkapp_adfurikun_movienative_cocos2dx, AdfurikunNativeActivityBridge, onNativeMovieAdViewPlayStart)
STRING_BOOL_ARGS(jp_tjkapp_adfurikun_movienative_cocos2dx, AdfurikunNativeActivityBridge, onNativeMovieAdViewPlayFinish)
STRING_INT_ARGS(jp_tjkapp_adfurikun_movienative_cocos2dx, AdfurikunNativeActivityBridge, onNativeMovieAdViewPlayFail)
