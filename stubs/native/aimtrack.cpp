// Stand-in for libAimTrack.so: the JNI natives of com.fenvilin.utils.TrackUtil,
// implemented with OpenCV's CSRT tracker (opencv_contrib tracking module).
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/tracking.hpp>

namespace {

struct Handle {
    cv::Ptr<cv::TrackerCSRT> tracker;  // null until initTrack succeeds
};

struct RectFields { jfieldID x, y, w, h; };

RectFields rectFields(JNIEnv *env, jobject rect) {
    jclass cls = env->GetObjectClass(rect);
    RectFields f = { env->GetFieldID(cls, "x", "I"), env->GetFieldID(cls, "y", "I"),
                     env->GetFieldID(cls, "width", "I"), env->GetFieldID(cls, "height", "I") };
    env->DeleteLocalRef(cls);
    return f;
}

}  // namespace

extern "C" {

JNIEXPORT jlong JNICALL Java_com_fenvilin_utils_TrackUtil_getNativeObj(JNIEnv *, jclass, jobject) {
    return reinterpret_cast<jlong>(new Handle());
}

JNIEXPORT void JNICALL Java_com_fenvilin_utils_TrackUtil_initTrack(JNIEnv *env, jclass, jlong obj,
                                                                   jlong imgAddr, jobject box) {
    Handle *h = reinterpret_cast<Handle *>(obj);
    cv::Mat *img = reinterpret_cast<cv::Mat *>(imgAddr);
    if (!h || !img || img->empty() || !box) return;
    RectFields f = rectFields(env, box);
    cv::Rect r(env->GetIntField(box, f.x), env->GetIntField(box, f.y),
               env->GetIntField(box, f.w), env->GetIntField(box, f.h));
    h->tracker.reset();  // a new init always restarts tracking
    r &= cv::Rect(0, 0, img->cols, img->rows);
    if (r.width <= 0 || r.height <= 0) return;
    try {
        cv::Ptr<cv::TrackerCSRT> t = cv::TrackerCSRT::create();
        t->init(*img, r);
        h->tracker = t;
    } catch (const cv::Exception &) {
    }
}

JNIEXPORT void JNICALL Java_com_fenvilin_utils_TrackUtil_processFrameTrack(JNIEnv *env, jclass, jlong obj,
                                                                           jlong imgAddr, jobject box) {
    Handle *h = reinterpret_cast<Handle *>(obj);
    cv::Mat *img = reinterpret_cast<cv::Mat *>(imgAddr);
    if (!h || !h->tracker || !img || img->empty() || !box) return;
    cv::Rect r;
    try {
        if (!h->tracker->update(*img, r)) return;  // lost: keep the old box
    } catch (const cv::Exception &) {
        return;
    }
    RectFields f = rectFields(env, box);
    env->SetIntField(box, f.x, r.x);
    env->SetIntField(box, f.y, r.y);
    env->SetIntField(box, f.w, r.width);
    env->SetIntField(box, f.h, r.height);
}

}  // extern "C"
