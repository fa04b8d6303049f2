/* Stand-in for libmp4v2.so: the JNI natives of com.brivavio.jni.AppCameraShooting,
 * muxing H.264 Annex-B access units into an MP4 file with FFmpeg's libavformat
 * (stream copy, no re-encoding). One recording at a time. */
#include <jni.h>
#include <string.h>
#include <time.h>
#include <libavformat/avformat.h>
#include <libavcodec/avcodec.h>

static AVFormatContext *oc;
static AVStream *st;
static int header_written;
static int64_t first_us = -1, last_pts; /* first_us < 0 until the first sample is written */
static uint8_t *sps, *pps;
static int sps_len, pps_len;

/* Finds the next Annex-B NAL unit at or after *pos; returns its start (after the
 * start code) and length, or NULL when there is none. */
static const uint8_t *next_nal(const uint8_t *buf, int len, int *pos, int *nal_len) {
    int i = *pos, start = -1;
    for (; i + 2 < len; i++)
        if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) { start = i + 3; break; }
    if (start < 0) return NULL;
    int end = len;
    for (i = start; i + 2 < len; i++)
        if (buf[i] == 0 && buf[i + 1] == 0 && (buf[i + 2] == 1 || (buf[i + 2] == 0 && i + 3 < len && buf[i + 3] == 1))) {
            end = i;
            break;
        }
    *pos = end;
    *nal_len = end - start;
    return buf + start;
}

static void keep(uint8_t **dst, int *dst_len, const uint8_t *nal, int len) {
    av_free(*dst);
    *dst = av_malloc(len);
    if (*dst) memcpy(*dst, nal, len);
    *dst_len = *dst ? len : 0;
}

static void reset_state(void) {
    av_freep(&sps);
    av_freep(&pps);
    sps_len = pps_len = 0;
    header_written = 0;
    first_us = -1;
    last_pts = 0;
    st = NULL;
}

/* Sets the track's extradata (Annex-B SPS+PPS, turned into avcC by the muxer) and its
 * size (from libavcodec's H.264 parser), then writes the header. */
static int write_header(const uint8_t *frame, int frame_len) {
    static const uint8_t sc[4] = {0, 0, 0, 1};
    int ex_len = 8 + sps_len + pps_len;
    uint8_t *ex = av_mallocz(ex_len + AV_INPUT_BUFFER_PADDING_SIZE);
    uint8_t *all = av_mallocz(ex_len + frame_len + AV_INPUT_BUFFER_PADDING_SIZE);
    AVCodecParserContext *parser = av_parser_init(AV_CODEC_ID_H264);
    AVCodecContext *avctx = avcodec_alloc_context3(NULL);
    int ok = 0;
    if (!ex || !all || !parser || !avctx) goto out;
    memcpy(ex, sc, 4);
    memcpy(ex + 4, sps, sps_len);
    memcpy(ex + 4 + sps_len, sc, 4);
    memcpy(ex + 8 + sps_len, pps, pps_len);
    memcpy(all, ex, ex_len);
    memcpy(all + ex_len, frame, frame_len);

    uint8_t *o;
    int o_len;
    parser->flags |= PARSER_FLAG_COMPLETE_FRAMES;
    av_parser_parse2(parser, avctx, &o, &o_len, all, ex_len + frame_len, AV_NOPTS_VALUE, AV_NOPTS_VALUE, 0);
    if (parser->width <= 0 || parser->height <= 0) goto out;

    st->codecpar->codec_type = AVMEDIA_TYPE_VIDEO;
    st->codecpar->codec_id = AV_CODEC_ID_H264;
    st->codecpar->width = parser->width;
    st->codecpar->height = parser->height;
    st->codecpar->extradata = ex;
    st->codecpar->extradata_size = ex_len;
    ex = NULL;
    st->time_base = (AVRational){1, 1000000};
    ok = avformat_write_header(oc, NULL) >= 0;
out:
    av_free(ex);
    av_free(all);
    av_parser_close(parser);
    avcodec_free_context(&avctx);
    return ok;
}

JNIEXPORT void JNICALL Java_com_brivavio_jni_AppCameraShooting_mp4close(JNIEnv *env, jclass cls) {
    if (!oc) return;
    if (header_written) av_write_trailer(oc);
    avio_closep(&oc->pb);
    avformat_free_context(oc);
    oc = NULL;
    reset_state();
}

/* fbase is not used: samples are stamped with the time they arrive. */
JNIEXPORT jboolean JNICALL Java_com_brivavio_jni_AppCameraShooting_mp4init(JNIEnv *env, jclass cls,
                                                                           jstring fileName, jint fbase) {
    Java_com_brivavio_jni_AppCameraShooting_mp4close(env, cls);
    if (!fileName) return JNI_FALSE;
    const char *name = (*env)->GetStringUTFChars(env, fileName, NULL);
    if (!name) return JNI_FALSE;
    int ok = avformat_alloc_output_context2(&oc, NULL, "mp4", name) >= 0 &&
             (st = avformat_new_stream(oc, NULL)) != NULL &&
             avio_open(&oc->pb, name, AVIO_FLAG_WRITE) >= 0;
    (*env)->ReleaseStringUTFChars(env, fileName, name);
    if (!ok) {
        if (oc) avformat_free_context(oc);
        oc = NULL;
        reset_state();
        return JNI_FALSE;
    }
    return JNI_TRUE;
}

/* isIFrame is ignored (the app always passes 1); key frames are found from the NAL types. */
JNIEXPORT void JNICALL Java_com_brivavio_jni_AppCameraShooting_mp4packVideo(JNIEnv *env, jclass cls,
                                                                            jbyteArray buffer, jint bytes,
                                                                            jint isIFrame) {
    if (!oc || !buffer) return;
    jsize len = (*env)->GetArrayLength(env, buffer);
    if (bytes < len) len = bytes;
    if (len <= 0) return;
    jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
    if (!data) return;
    const uint8_t *buf = (const uint8_t *)data;

    int pos = 0, nal_len, idr = 0, vcl = 0;
    const uint8_t *nal;
    while ((nal = next_nal(buf, len, &pos, &nal_len)) != NULL) {
        if (nal_len <= 0) continue;
        int type = nal[0] & 0x1f;
        if (type >= 1 && type <= 5) vcl = 1;
        if (type == 5) idr = 1;
        if (!header_written && type == 7) keep(&sps, &sps_len, nal, nal_len);
        if (!header_written && type == 8) keep(&pps, &pps_len, nal, nal_len);
    }

    if (!header_written && idr && sps && pps) header_written = write_header(buf, len);

    /* Buffers without a picture (e.g. lone SPS/PPS) and everything before the first
     * key frame are not written as samples. */
    if (header_written && vcl) {
        AVPacket *pkt = av_packet_alloc();
        if (pkt && av_new_packet(pkt, len) == 0) {
            memcpy(pkt->data, buf, len);
            pkt->stream_index = st->index;
            /* microseconds of a monotonic clock since the first sample; the last sample lasts as
             * long as the gap before it */
            struct timespec ts;
            clock_gettime(CLOCK_MONOTONIC, &ts);
            int64_t now_us = ts.tv_sec * 1000000LL + ts.tv_nsec / 1000;
            if (first_us < 0) first_us = now_us;
            pkt->pts = pkt->dts = now_us - first_us;
            pkt->duration = pkt->pts - last_pts;
            last_pts = pkt->pts;
            if (idr) pkt->flags |= AV_PKT_FLAG_KEY;
            av_packet_rescale_ts(pkt, (AVRational){1, 1000000}, st->time_base);
            av_write_frame(oc, pkt);
        }
        av_packet_free(&pkt);
    }
    (*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
}
