/*
 * Stand-in for the app's native decoder library (libmediadecoder.so, loaded by LibraryLoader):
 * the native methods of decoder.ffmpeg.MP3Decoder, decoder.ffmpeg.AACDecoder and
 * decoder.opencore.AACDecoder, decoding with FFmpeg's libavcodec into 16 bit interleaved PCM.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux mediadecoder.c
 *        -o libmediadecoder.so -lavcodec -lavutil
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>

#define INPUT_BUFFER_SIZE 8192
#define RESULT_BUFFER_SIZE 32768
/* decoding stops while less room than one frame (2048 samples x 8 channels) is left */
#define MAX_FRAME_SHORTS 16384

typedef struct Decoder {
    jweak owner;
    struct Decoder *next;
    AVCodecContext *ctx;
    AVCodecParserContext *parser;
    AVPacket *pkt;
    AVFrame *frame;
    uint8_t *input;
    int input_size;
    int left;
    int need_refill;
} Decoder;

/* the Java objects have no field for the native state: it is looked up by object */
static Decoder *decoders = NULL;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static Decoder *find(JNIEnv *env, jobject obj, int unlink) {
    Decoder **p, *d = NULL;
    pthread_mutex_lock(&lock);
    for (p = &decoders; *p; p = &(*p)->next) {
        if ((*env)->IsSameObject(env, (*p)->owner, obj)) {
            d = *p;
            if (unlink) {
                *p = d->next;
            }
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return d;
}

static void dec_free(JNIEnv *env, Decoder *d) {
    avcodec_free_context(&d->ctx);
    if (d->parser) {
        av_parser_close(d->parser);
    }
    av_packet_free(&d->pkt);
    av_frame_free(&d->frame);
    free(d->input);
    if (d->owner) {
        (*env)->DeleteWeakGlobalRef(env, d->owner);
    }
    free(d);
}

static void dec_release(JNIEnv *env, jobject obj) {
    Decoder *d = find(env, obj, 1);
    if (d) {
        dec_free(env, d);
    }
}

static jboolean dec_init(JNIEnv *env, jobject obj, enum AVCodecID id) {
    const AVCodec *codec = avcodec_find_decoder(id);
    Decoder *d;
    if (!codec) {
        return JNI_FALSE;
    }
    dec_release(env, obj);
    d = calloc(1, sizeof(Decoder));
    d->ctx = avcodec_alloc_context3(codec);
    d->parser = av_parser_init(id);
    d->pkt = av_packet_alloc();
    d->frame = av_frame_alloc();
    if (!d->ctx || !d->parser || !d->pkt || !d->frame || avcodec_open2(d->ctx, codec, NULL) < 0) {
        dec_free(env, d);
        return JNI_FALSE;
    }
    d->need_refill = 1;
    d->owner = (*env)->NewWeakGlobalRef(env, obj);
    pthread_mutex_lock(&lock);
    d->next = decoders;
    decoders = d;
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

static int to_short(double v) {
    long s = lrint(v * 32767.0);
    return s > 32767 ? 32767 : s < -32768 ? -32768 : (int) s;
}

/* Writes the frame as interleaved 16 bit PCM, at most room shorts; returns the shorts written. */
static int convert(const AVFrame *f, jshort *out, int room) {
    int channels = f->ch_layout.nb_channels, planar = av_sample_fmt_is_planar(f->format);
    enum AVSampleFormat fmt = av_get_packed_sample_fmt(f->format);
    int n = f->nb_samples, i, c;
    if (channels <= 0) {
        return 0;
    }
    if (n * channels > room) {
        n = room / channels;
    }
    for (i = 0; i < n; i++) {
        for (c = 0; c < channels; c++) {
            const uint8_t *data = f->extended_data[planar ? c : 0];
            int k = planar ? i : i * channels + c, v;
            switch (fmt) {
            case AV_SAMPLE_FMT_U8: v = (((const uint8_t *) data)[k] - 128) << 8; break;
            case AV_SAMPLE_FMT_S16: v = ((const int16_t *) data)[k]; break;
            case AV_SAMPLE_FMT_S32: v = ((const int32_t *) data)[k] >> 16; break;
            case AV_SAMPLE_FMT_FLT: v = to_short(((const float *) data)[k]); break;
            case AV_SAMPLE_FMT_DBL: v = to_short(((const double *) data)[k]); break;
            default: v = 0;
            }
            out[i * channels + c] = (jshort) v;
        }
    }
    return n * channels;
}

/*
 * Parses and decodes in[0..size) into out (room shorts; NULL: decode only). Stops early when out
 * is full: the bytes not parsed are "left" and need_refill is 0. Returns the shorts written.
 */
static int run(Decoder *d, const jbyte *in, int size, jshort *out, int room) {
    int pos = 0, written = 0;
    if (size > d->input_size) {
        free(d->input);
        d->input = malloc(size + AV_INPUT_BUFFER_PADDING_SIZE);
        d->input_size = size;
    }
    memcpy(d->input, in, size);
    memset(d->input + size, 0, AV_INPUT_BUFFER_PADDING_SIZE);
    d->need_refill = 1;
    while (pos < size) {
        uint8_t *data;
        int data_size, used;
        if (out && room - written < MAX_FRAME_SHORTS) {
            d->need_refill = 0;
            break;
        }
        used = av_parser_parse2(d->parser, d->ctx, &data, &data_size, d->input + pos, size - pos,
                                AV_NOPTS_VALUE, AV_NOPTS_VALUE, 0);
        if (used <= 0) {
            break;
        }
        pos += used;
        if (data_size > 0) {
            d->pkt->data = data;
            d->pkt->size = data_size;
            if (avcodec_send_packet(d->ctx, d->pkt) >= 0) {
                while (avcodec_receive_frame(d->ctx, d->frame) >= 0) {
                    if (out) {
                        written += convert(d->frame, out + written, room - written);
                    }
                }
            }
        }
    }
    d->left = size - pos;
    return written;
}

static jboolean dec_prepare(JNIEnv *env, jobject obj, jbyteArray buffer, jint size) {
    Decoder *d = find(env, obj, 0);
    jbyte *in;
    if (!d || size < 0 || size > (*env)->GetArrayLength(env, buffer)) {
        return JNI_FALSE;
    }
    in = (*env)->GetByteArrayElements(env, buffer, NULL);
    run(d, in, size, NULL, 0);
    (*env)->ReleaseByteArrayElements(env, buffer, in, JNI_ABORT);
    d->left = 0;
    d->need_refill = 1;
    return d->ctx->sample_rate > 0 && d->ctx->ch_layout.nb_channels > 0;
}

static jint dec_decode(JNIEnv *env, jobject obj, jbyteArray buffer, jint size, jshortArray audio) {
    Decoder *d = find(env, obj, 0);
    jbyte *in;
    jshort *out;
    int written;
    if (!d || size < 0 || size > (*env)->GetArrayLength(env, buffer)) {
        return -1;
    }
    in = (*env)->GetByteArrayElements(env, buffer, NULL);
    out = (*env)->GetShortArrayElements(env, audio, NULL);
    written = run(d, in, size, out, (*env)->GetArrayLength(env, audio));
    (*env)->ReleaseShortArrayElements(env, audio, out, 0);
    (*env)->ReleaseByteArrayElements(env, buffer, in, JNI_ABORT);
    return written;
}

#define FIELD(getter, expr, none) \
    static jint getter(JNIEnv *env, jobject obj) { Decoder *d = find(env, obj, 0); return d ? (expr) : (none); }
FIELD(dec_samplerate, d->ctx->sample_rate, 0)
FIELD(dec_channels, d->ctx->ch_layout.nb_channels, 0)
FIELD(dec_left, d->left, 0)
FIELD(dec_need_refill, d->need_refill, 1)

#define JNI_DECODER(CLASS, CODEC) \
JNIEXPORT jboolean JNICALL Java_com_mirabex_media_decoder_##CLASS##_init(JNIEnv *env, jobject obj, jint rate, jboolean flag) \
    { return dec_init(env, obj, CODEC); } \
JNIEXPORT jboolean JNICALL Java_com_mirabex_media_decoder_##CLASS##_prepare(JNIEnv *env, jobject obj, jbyteArray b, jint n) \
    { return dec_prepare(env, obj, b, n); } \
JNIEXPORT jint JNICALL Java_com_mirabex_media_decoder_##CLASS##_decode(JNIEnv *env, jobject obj, jbyteArray b, jint n, jshortArray a) \
    { return dec_decode(env, obj, b, n, a); } \
JNIEXPORT jint JNICALL Java_com_mirabex_media_decoder_##CLASS##_getInputBufferSize(JNIEnv *env, jobject obj) \
    { return INPUT_BUFFER_SIZE; } \
JNIEXPORT jint JNICALL Java_com_mirabex_media_decoder_##CLASS##_getResultBufferSize(JNIEnv *env, jobject obj) \
    { return RESULT_BUFFER_SIZE; } \
JNIEXPORT jint JNICALL Java_com_mirabex_media_decoder_##CLASS##_getSamplerate(JNIEnv *env, jobject obj) \
    { return dec_samplerate(env, obj); } \
JNIEXPORT jint JNICALL Java_com_mirabex_media_decoder_##CLASS##_getChannelsCount(JNIEnv *env, jobject obj) \
    { return dec_channels(env, obj); } \
JNIEXPORT jint JNICALL Java_com_mirabex_media_decoder_##CLASS##_getLeftBytesAfterLastDecode(JNIEnv *env, jobject obj) \
    { return dec_left(env, obj); } \
JNIEXPORT jboolean JNICALL Java_com_mirabex_media_decoder_##CLASS##_isNeedRefillBufferAfterLastDecode(JNIEnv *env, jobject obj) \
    { return dec_need_refill(env, obj) ? JNI_TRUE : JNI_FALSE; } \
JNIEXPORT void JNICALL Java_com_mirabex_media_decoder_##CLASS##_release(JNIEnv *env, jobject obj) \
    { dec_release(env, obj); }

JNI_DECODER(ffmpeg_MP3Decoder, AV_CODEC_ID_MP3)
JNI_DECODER(ffmpeg_AACDecoder, AV_CODEC_ID_AAC)
JNI_DECODER(opencore_AACDecoder, AV_CODEC_ID_AAC)
