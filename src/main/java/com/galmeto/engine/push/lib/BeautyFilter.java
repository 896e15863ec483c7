/*
 * Runs an external OES texture through a six-pass OpenGL ES 2.0 pipeline and draws the result to
 * the default framebuffer. First it draws the source into an offscreen texture whose long side is
 * 800 px. It then shrinks that to a 500 px copy, blurs the copy horizontally and then vertically,
 * and mixes the full-size and blurred images in the base class's beautyProgram with two 256-entry
 * lookup textures and the strength, red and bright uniforms. The final pass stretches the mixed
 * image back to preview size. onInit must build the programs and lookup textures, and
 * onSizeChanged must allocate the five framebuffers, before processFrame can draw. onDestroy frees
 * what this class created and then hands over to the base class.
 */
package com.galmeto.engine.push.lib;

import android.opengl.GLES20;
import android.util.Log;

import com.galmeto.engine.live.lib.BaseFilter;
import com.galmeto.engine.live.lib.ImageRotation;
import com.galmeto.engine.live.lib.QuadGeometry;
import com.galmeto.engine.push.BaseEngine;
import com.galmeto.engine.push.GlHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Extends BaseFilter, passing vertexShader to the base constructor and reusing the base's
 * beautyProgram and its position, coordinate and texture locations for the mixing pass. Every GL
 * call here needs a current GL context on the calling thread.
 */
public final class BeautyFilter extends BaseFilter {

    /** Location of the texture the blur shader reads from. */
    private int videoTextureLocation;

    private final FloatBuffer vertexBuffer;
    /**
     * Texture coordinates for every internal pass and for the final copy. Each use resets its
     * position to 0 first, because glVertexAttribPointer reads from the buffer's current position.
     */
    private final FloatBuffer textureCoordBuffer;
    /**
     * Full-viewport quad that serves as the vertex positions for every pass except the first,
     * which uses the caller's vertices.
     */
    private final FloatBuffer quadBuffer;

    /**
     * Location of the blur program's "Offset" uniform, which is set before each blur pass to a
     * one-texel step along x or along y.
     */
    private int mOffsetUniformLocation;
    /**
     * Program used by both blur passes, built from blurShader.
     */
    private int mBlurProgram;
    /**
     * Program that draws the external OES source texture into mFramebuffers[0].
     */
    private int mColorProgram;
    private int mPreviousProgram;
    /**
     * Program for the plain copy passes: full to half size, and the final result to the screen.
     */
    private int mScreenProgram;

    private int mBlurPositionAttribLocation;
    private int mBlurCoordinateAttribLocation;
    private int mScreenPositionAttribLocation;
    private int mScreenTextureUniformLocation;
    private int mScreenCoordinateAttribLocation;

    /**
     * Five framebuffers, each with mTextures at the same index as its only colour attachment. The
     * array is null before the first onSizeChanged and after releaseBuffers.
     */
    private int mFramebuffers[];
    /**
     * Attachment textures by index: 0 is the full-size source, 1 the half-size copy, 2 the
     * horizontal blur, 3 the vertical blur and 4 the full-size mixed result.
     */
    private int mTextures[];
    /**
     * Uploaded in onInit as curveTextures[0]. It holds exactly 256 entries, one per texel of a
     * 256x1 texture; more entries would overflow the 256-byte buffer. Entries are signed Java
     * bytes, and the GL_UNSIGNED_BYTE upload reads each one as 0..255.
     */
    private static final byte[] curveTable = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 2, 3, 5, 6, 7, 8, 10, 11, 13,
            14, 15, 17, 18, 19, 21, 22, 24, 25, 26,
            28, 29, 31, 32, 34, 35, 36, 38, 39, 41,
            42, 44, 45, 46, 48, 49, 51, 52, 54, 55,
            56, 58, 59, 61, 62, 63, 65, 66, 68, 69,
            71, 72, 73, 75, 76, 78, 79, 80, 82, 83,
            84, 86, 86, 89, 90, 91, 93, 94, 95, 97,
            98, 99, 101, 102, 104, 105, 106, 107, 109, 110,
            111, 113, 114, 115, 117, 118, 119, 120, 122, 123,
            124, 125, 127, -128, -127, -126, -124, -123, -122, -121,
            -119, -118, -117, -116, -115, -114, -113, -111, -110, -109,
            -108, -107, -106, -105, -104, -103, -102, -101, -100, -99,
            -98, -97, -96, -95, -94, -93, -92, -91, -90, -89,
            -88, -87, -86, -85, -84, -83, -83, -82, -81, -80,
            -79, -78, -77, -76, -76, -75, -74, -73, -72, -71,
            -71, -70, -69, -68, -67, -66, -66, -65, -64, -63,
            -62, -62, -61, -60, -59, -59, -58, -57, -56, -55,
            -55, -54, -53, -52, -52, -51, -50, -49, -49, -48,
            -47, -47, -46, -45, -44, -44, -43, -42, -41, -41,
            -40, -39, -38, -38, -37, -36, -36, -35, -34, -34,
            -33, -32, -31, -31, -30, -29, -29, -28, -27, -26,
            -26, -25, -24, -24, -23, -22, -22, -21, -20, -19,
            -19, -18, -17, -17, -16, -15, -15, -14, -13, -12,
            -12, -11, -10, -10, -9, -8, -7, -7, -6, -5,
            -5, -4, -3, -2, -2, -1};
    /**
     * Sampler location in beautyProgram, bound to texture unit 1, which holds the blurred
     * mTextures[3].
     */
    private int textureGaussLocation;
    /**
     * Replaced in the constructor through setRadius.
     */
    private float radius = 1.2f;
    /**
     * The 1.0 initial value is replaced during construction by setRadius with radius / 2, so a new
     * filter starts at 0.6 unless setStrength is called.
     */
    private float strength = 1.0f;
    /**
     * Sent as a uniform on every frame. No range is enforced here.
     */
    private float red = 1.0f;
    private float bright = 1.0f;
    /**
     * textureCurve samples unit 2 (curveTextures[0]) and textureTable samples unit 3
     * (curveTextures[1]).
     */
    private int textureCurveLocation;
    private int textureTableLocation;
    private int strengthLocation;
    private int redLocation;
    private int brightLocation;
    /**
     * Shader sources come from BaseEngine once, when the class is initialized, and every instance
     * shares them. copyShader builds mScreenProgram.
     */
    private static String copyShader = BaseEngine.native_getImage(65540);
    /**
     * Handed to the base class constructor.
     */
    private static String vertexShader = BaseEngine.native_getImage(65541);
    /**
     * Builds mBlurProgram.
     */
    private static String blurShader = BaseEngine.native_getImage(65542);
    /**
     * Clip-space corners ordered bottom-left, bottom-right, top-left, top-right. This is the order
     * GL_TRIANGLE_STRIP needs to cover the viewport with two triangles from 4 vertices.
     */
    private static float[] quadVertices = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Attribute and sampler locations in mColorProgram, used only by the first pass.
     */
    private int mSourcePositionAttribLocation;
    private int mSourceTextureUniformLocation;
    private int mSourceCoordinateAttribLocation;

    /**
     * Size of the full-size offscreen targets: the long side is 800 px and the short side is
     * scaled to match. For example, a 1280x720 preview gives 800x450.
     */
    private int mFullWidth;
    private int mFullHeight;
    /**
     * Size of the blur targets: the long side is 500 px. For example, 1280x720 gives 500x281,
     * since 720*500/1280 = 281.25 is truncated by integer division.
     */
    private int mHalfWidth;
    private int mHalfHeight;
    /**
     * Size read from getWidth()/getHeight() when the buffers are allocated. The final pass uses it
     * as the on-screen viewport.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Two lookup textures owned by this filter: [0] holds curveTable and [1] holds the gamma table
     * built in onInit. Both are deleted in onDestroy.
     */
    private int[] curveTextures;

    /**
     * Delegates with radius 1.2, so strength starts at 1.2 / 2 = 0.6.
     */
    public BeautyFilter() {
        this(1.2f);
    }

    /**
     * Stores the radius, forwards it to the base class through setFloat at index 0, and derives
     * strength as half the radius. For example, 1.2 gives 0.6. A later setStrength overrides this
     * strength without changing the radius.
     */
    private void setRadius(float radius) {
        this.radius = radius;
        setFloat(0, radius);
        this.strength = (float) (radius / 2.0);
    }

    /**
     * Only stores the value, so no GL context is needed here. The next processFrame uploads it as
     * the strength uniform.
     */
    public final void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * Logs the value and stores it. It takes effect as the red uniform on the next processFrame.
     */
    public final void setRed(float red) {
        Log.e("", "red:" + red);
        this.red = red;
    }

    /**
     * Logs the value and stores it. It takes effect as the bright uniform on the next
     * processFrame.
     */
    public final void setBright(float bright) {
        Log.e("", "bright:" + bright);
        this.bright = bright;
    }

    /**
     * RoomActivity is read in the super(...) call, before the instance exists, so it must be a
     * static member. Each buffer is direct and in native byte order, as glVertexAttribPointer
     * requires. Its size is length << 2 bytes, four per float. position(0) after put makes GL read
     * from the first element.
     */
    public BeautyFilter(float radius) {
        super(RoomActivity, vertexShader);
        this.vertexBuffer = ByteBuffer.allocateDirect(QuadGeometry.VERTICES.length << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexBuffer.put(QuadGeometry.VERTICES).position(0);
        // Coordinates for an unrotated image, with the two flags passed as given.
        float[] textureCoordinates = QuadGeometry.textureCoordinates(ImageRotation.NORMAL, false, true);
        this.textureCoordBuffer = ByteBuffer.allocateDirect(textureCoordinates.length << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.textureCoordBuffer.put(textureCoordinates).position(0);
        this.quadBuffer = ByteBuffer.allocateDirect(quadVertices.length << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.quadBuffer.put(quadVertices).position(0);
        // Runs last, after the buffers exist, so that strength is derived from the given radius.
        setRadius(radius);
    }

    /**
     * Must run on the GL thread once a context exists. It looks up the mixing uniforms in
     * beautyProgram and loads the three programs this class owns. It then builds the two 256x1
     * lookup textures that processFrame binds to units 2 and 3.
     */
    @Override
    public final void onInit() {
        // Heap buffers with one byte per texel of the 256-wide lookup textures.
        ByteBuffer curve = ByteBuffer.allocate(256);
        ByteBuffer table = ByteBuffer.allocate(256);
        // The relative put moves the position to 256, so position(0) rewinds it; glTexImage2D
        // reads from the current position.
        curve.put(curveTable).position(0);
        super.onInit();
        // These lookups follow super.onInit(). A name the shader lacks yields -1, and GL ignores
        // glUniform calls at location -1.
        this.textureGaussLocation = GLES20.glGetUniformLocation(beautyProgram, "textureGauss");
        this.textureCurveLocation = GLES20.glGetUniformLocation(beautyProgram, "textureCurve");
        this.strengthLocation = GLES20.glGetUniformLocation(beautyProgram, "strength");
        this.redLocation = GLES20.glGetUniformLocation(beautyProgram, "red");
        this.brightLocation = GLES20.glGetUniformLocation(beautyProgram, "bright");
        this.textureTableLocation = GLES20.glGetUniformLocation(beautyProgram, "textureTable");
        // The colour program is built from the RoomActivity and UserManager sources as they stand.
        this.mColorProgram = GlHelper.loadProgram(RoomActivity, UserManager);
        this.mSourcePositionAttribLocation = GLES20.glGetAttribLocation(this.mColorProgram, "position");
        this.mSourceTextureUniformLocation = GLES20.glGetUniformLocation(this.mColorProgram, "inputImageTexture");
        this.mSourceCoordinateAttribLocation = GLES20.glGetAttribLocation(this.mColorProgram, "inputTextureCoordinate");
        this.mScreenProgram = GlHelper.loadProgram(RoomActivity, copyShader);
        this.mScreenPositionAttribLocation = GLES20.glGetAttribLocation(this.mScreenProgram, "position");
        this.mScreenTextureUniformLocation = GLES20.glGetUniformLocation(this.mScreenProgram, "inputImageTexture");
        this.mScreenCoordinateAttribLocation = GLES20.glGetAttribLocation(this.mScreenProgram, "inputTextureCoordinate");
        this.mBlurProgram = GlHelper.loadProgram(RoomActivity, blurShader);
        this.mBlurPositionAttribLocation = GLES20.glGetAttribLocation(this.mBlurProgram, "position");
        this.videoTextureLocation = GLES20.glGetUniformLocation(this.mBlurProgram, "textureVideo");
        this.mBlurCoordinateAttribLocation = GLES20.glGetAttribLocation(this.mBlurProgram, "inputTextureCoordinate");
        this.mOffsetUniformLocation = GLES20.glGetUniformLocation(this.mBlurProgram, "Offset");
        // Both names are generated one at a time into slots 0 and 1. Each texture is bound before
        // its parameters and upload, because glTexParameterf and glTexImage2D act on the currently
        // bound texture.
        this.curveTextures = new int[2];
        GLES20.glGenTextures(1, this.curveTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.curveTextures[0]);
        // Linear filtering blends neighbouring table entries for inputs between texel centres.
        // Clamping stops lookups near 0 or 1 from wrapping to the other end of the table.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // One luminance byte per texel over 256 texels. The 256-byte row is a multiple of GL's
        // default unpack alignment of 4, so no padding is read.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, 256, 1, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, curve);
        GLES20.glGenTextures(1, this.curveTextures, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.curveTextures[1]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Gamma curve with exponent 0.88
        for (int i = 0; i < 256; i++) {
            // Worked example: i = 128 gives (128/255)^0.88 * 255 ≈ 139.03, truncated to 139. The
            // byte cast stores it as -117, which the unsigned upload reads back as 139. The ends
            // map 0 to 0 and 255 to 255. The absolute put(i, …) leaves the position at 0, so no
            // rewind is needed before the upload.
            table.put(i, (byte) ((int) (Math.pow(((double) i) / 255.0d, 0.88) * 255.0d)));
        }
        // Lands in curveTextures[1], which is still bound from the earlier glBindTexture.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, 256, 1, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, table);
    }

    /**
     * Does nothing, so programs, lookup textures and framebuffers survive a reset until onDestroy.
     */
    @Override
    public final void onReset() {
    }

    /**
     * Rebuilds all five offscreen targets for the new size. The preview size is read through
     * getWidth()/getHeight() after the base class has been told of the change. Repeated calls free
     * the previous set first.
     */
    @Override
    public final void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // The first call finds no framebuffers and skips the release. Later calls delete the old
        // textures and framebuffers before new ones are generated.
        if (this.mFramebuffers != null) {
            releaseBuffers();
        }
        this.mFramebuffers = new int[5];
        this.mTextures = new int[5];
        this.mPreviewWidth = getWidth();
        this.mPreviewHeight = getHeight();
        // Landscape and square previews take the width as the long side, so a 720x720 preview
        // gives 800x800 and 500x500. Portrait previews scale the width instead. A 0x0 preview
        // would divide by zero and throw ArithmeticException.
        if (this.mPreviewWidth >= this.mPreviewHeight) {
            this.mFullWidth = 800;
            this.mFullHeight = (this.mPreviewHeight * 800) / this.mPreviewWidth;
            this.mHalfWidth = 500;
            this.mHalfHeight = (this.mPreviewHeight * 500) / this.mPreviewWidth;
        } else {
            this.mFullHeight = 800;
            this.mFullWidth = (this.mPreviewWidth * 800) / this.mPreviewHeight;
            this.mHalfHeight = 500;
            this.mHalfWidth = (this.mPreviewWidth * 500) / this.mPreviewHeight;
        }
        // Each of the five targets follows the same steps: generate a framebuffer and a texture,
        // allocate storage with null data (contents undefined until drawn), set filtering, then
        // attach. Indices 0 and 4 are full size; indices 1 to 3 are half size.
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 0);
        GLES20.glGenTextures(1, this.mTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mFullWidth, this.mFullHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // Sizes such as 450 or 281 are not powers of two. In OpenGL ES 2.0 such a texture is only
        // complete with CLAMP_TO_EDGE wrapping and a non-mipmap minification filter, which is what
        // these settings supply.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Binding the framebuffer before glFramebufferTexture2D is required, since attachment
        // applies to whichever framebuffer is currently bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[0], 0);
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 1);
        GLES20.glGenTextures(1, this.mTextures, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mHalfWidth, this.mHalfHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[1]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[1], 0);
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 2);
        GLES20.glGenTextures(1, this.mTextures, 2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[2]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mHalfWidth, this.mHalfHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[2]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[2], 0);
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 3);
        GLES20.glGenTextures(1, this.mTextures, 3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[3]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mHalfWidth, this.mHalfHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[3]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[3], 0);
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 4);
        GLES20.glGenTextures(1, this.mTextures, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[4]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mFullWidth, this.mFullHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[4]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[4], 0);
        // Leaves no texture or framebuffer bound, so later drawing outside this filter goes to the
        // default framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Renders one frame in six passes, each reading the previous pass's texture: source to [0],
     * [0] to [1], horizontal blur [1] to [2], vertical blur [2] to [3], mixing [0] and [3] into
     * [4], and [4] to the screen. The caller's vertex and texture buffers are used only in the
     * first pass; the rest use the internal quad and coordinates.
     */
    @Override
    public final void processFrame(FloatBuffer pVertexBuffer, int pVertexCount, int pDrawMode, FloatBuffer pTextureBuffer, int pTextureHandle) {
        // Each blur step is one texel of the half-size target. For a 500x281 target that is 1/500
        // = 0.002 along x and 1/281 ≈ 0.00356 along y.
        float[] mHalfTexelOffsetsHorizontal = new float[]{(float) (1.0d / ((double) this.mHalfWidth)), 0.0f};
        float[] mHalfTexelOffsetsVertical = new float[]{0.0f, (float) (1.0d / ((double) this.mHalfHeight))};
        // Until the base class reports it is initialized, nothing is drawn and no GL state
        // changes.
        if (isInitialized()) {
            // Pass 1 draws the source at full offscreen size into mTextures[0].
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[0]);
            GLES20.glViewport(0, 0, this.mFullWidth, this.mFullHeight);
            GLES20.glUseProgram(this.mColorProgram);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            // The caller's buffers are rewound here, so their positions are 0 after this call
            // returns.
            pVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mSourcePositionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, pVertexBuffer);
            GLES20.glEnableVertexAttribArray(this.mSourcePositionAttribLocation);
            pTextureBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mSourceCoordinateAttribLocation, 2, GLES20.GL_FLOAT, false, 0, pTextureBuffer);
            GLES20.glEnableVertexAttribArray(this.mSourceCoordinateAttribLocation);
            // A handle of -1 skips the binding, so unit 0 keeps whatever texture it already had.
            if (pTextureHandle != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                // The source is bound to the external OES target, not GL_TEXTURE_2D, so the
                // GL_TEXTURE_2D unbind below leaves this binding in place.
                GLES20.glBindTexture(GlHelper.GL_TEXTURE_EXTERNAL_OES, pTextureHandle);
                GLES20.glUniform1i(this.mSourceTextureUniformLocation, 0);
            }
            // Four vertices as a triangle strip, which assumes the caller's position and
            // coordinate buffers each hold at least four 2D points.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.mSourcePositionAttribLocation);
            GLES20.glDisableVertexAttribArray(this.mSourceCoordinateAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Pass 2 shrinks mTextures[0] into the half-size mTextures[1] with the copy program.
            FloatBuffer pScreenVertexBuffer = this.quadBuffer;
            FloatBuffer pScreenTextureBuffer = this.textureCoordBuffer;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[1]);
            GLES20.glViewport(0, 0, this.mHalfWidth, this.mHalfHeight);
            GLES20.glUseProgram(this.mScreenProgram);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            pScreenVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mScreenPositionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, pScreenVertexBuffer);
            GLES20.glEnableVertexAttribArray(this.mScreenPositionAttribLocation);
            pScreenTextureBuffer.position(0);
            GLES20.glVertexAttribPointer(this.mScreenCoordinateAttribLocation, 2, GLES20.GL_FLOAT, false, 0, pScreenTextureBuffer);
            GLES20.glEnableVertexAttribArray(this.mScreenCoordinateAttribLocation);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Linear filtering averages neighbouring source texels as the 800 px image is drawn
            // into the 500 px target.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[0]);
            GLES20.glUniform1i(this.mScreenTextureUniformLocation, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.mScreenPositionAttribLocation);
            GLES20.glDisableVertexAttribArray(this.mScreenCoordinateAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // Passes 3 and 4 run in this order because the vertical pass reads the horizontal
            // pass's output, mTextures[2], and writes mTextures[3]. No pass samples the texture
            // attached to the framebuffer it draws into; GL leaves such a feedback loop undefined.
            blur(this.quadBuffer, this.textureCoordBuffer, mHalfTexelOffsetsHorizontal, this.mFramebuffers[2], this.mTextures[1]);
            blur(this.quadBuffer, this.textureCoordBuffer, mHalfTexelOffsetsVertical, this.mFramebuffers[3], this.mTextures[2]);

            pScreenVertexBuffer = this.quadBuffer;
            pScreenTextureBuffer = this.textureCoordBuffer;
            // Pass 5 draws back at full offscreen size into mTextures[4], mixing the sharp and
            // blurred images.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[4]);
            GLES20.glViewport(0, 0, this.mFullWidth, this.mFullHeight);
            GLES20.glUseProgram(this.beautyProgram);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            pScreenVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(this.beautyPositionLocation, 2, GLES20.GL_FLOAT, false, 0, pScreenVertexBuffer);
            GLES20.glEnableVertexAttribArray(this.beautyPositionLocation);
            pScreenTextureBuffer.position(0);
            GLES20.glVertexAttribPointer(this.beautyCoordLocation, 2, GLES20.GL_FLOAT, false, 0, pScreenTextureBuffer);
            GLES20.glEnableVertexAttribArray(this.beautyCoordLocation);
            // Unit 0 gets the full-size source, unit 1 the blurred image, unit 2 curveTextures[0]
            // and unit 3 the gamma table. Each sampler uniform is set to its unit number.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[0]);
            GLES20.glUniform1i(this.beautyTextureLocation, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[3]);
            GLES20.glUniform1i(this.textureGaussLocation, 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.curveTextures[0]);
            GLES20.glUniform1i(this.textureCurveLocation, 2);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.curveTextures[1]);
            GLES20.glUniform1i(this.textureTableLocation, 3);
            // The setter values are uploaded at draw time, so changes made between frames apply to
            // the next frame.
            GLES20.glUniform1f(this.strengthLocation, this.strength);
            GLES20.glUniform1f(this.redLocation, this.red);
            GLES20.glUniform1f(this.brightLocation, this.bright);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.mSourcePositionAttribLocation);
            GLES20.glDisableVertexAttribArray(this.mSourceCoordinateAttribLocation);
            // Unit 3 is active at this point, so only its binding is cleared; units 1 and 2 keep
            // theirs.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            FloatBuffer pScreenVertexBuffer2 = this.quadBuffer;
            FloatBuffer pScreenTextureBuffer2 = this.textureCoordBuffer;
            // Pass 6 copies the mixed image to the default framebuffer.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The viewport returns to the preview size, and linear filtering stretches the 800 px
            // result to fit it.
            GLES20.glViewport(0, 0, this.mPreviewWidth, this.mPreviewHeight);
            GLES20.glUseProgram(this.mScreenProgram);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            pScreenVertexBuffer2.position(0);
            GLES20.glVertexAttribPointer(this.mScreenPositionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, pScreenVertexBuffer2);
            GLES20.glEnableVertexAttribArray(this.mScreenPositionAttribLocation);
            pScreenTextureBuffer2.position(0);
            GLES20.glVertexAttribPointer(this.mScreenCoordinateAttribLocation, 2, GLES20.GL_FLOAT, false, 0, pScreenTextureBuffer2);
            GLES20.glEnableVertexAttribArray(this.mScreenCoordinateAttribLocation);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[4]);
            GLES20.glUniform1i(this.mScreenTextureUniformLocation, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(this.mScreenPositionAttribLocation);
            GLES20.glDisableVertexAttribArray(this.mScreenCoordinateAttribLocation);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Pass 1 as a separate method: draws the external texture into mFramebuffers[0] at full
     * offscreen size. A textureId of -1 skips the binding, leaving unit 0 as it was.
     */
    private void drawSource(int textureId, FloatBuffer vertices, FloatBuffer coords) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[0]);
        GLES20.glViewport(0, 0, this.mFullWidth, this.mFullHeight);
        GLES20.glUseProgram(this.mColorProgram);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        vertices.position(0);
        GLES20.glVertexAttribPointer(this.mSourcePositionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(this.mSourcePositionAttribLocation);
        coords.position(0);
        GLES20.glVertexAttribPointer(this.mSourceCoordinateAttribLocation, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(this.mSourceCoordinateAttribLocation);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GlHelper.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glUniform1i(this.mSourceTextureUniformLocation, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.mSourcePositionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.mSourceCoordinateAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Pass 2 as a separate method: copies mTextures[0] into the half-size mFramebuffers[1].
     */
    private void downsample(FloatBuffer vertices, FloatBuffer coords) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[1]);
        GLES20.glViewport(0, 0, this.mHalfWidth, this.mHalfHeight);
        GLES20.glUseProgram(this.mScreenProgram);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        vertices.position(0);
        GLES20.glVertexAttribPointer(this.mScreenPositionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(this.mScreenPositionAttribLocation);
        coords.position(0);
        GLES20.glVertexAttribPointer(this.mScreenCoordinateAttribLocation, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(this.mScreenCoordinateAttribLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[0]);
        GLES20.glUniform1i(this.mScreenTextureUniformLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.mScreenPositionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.mScreenCoordinateAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** One blur pass at half resolution, sampling the given texture with the given texel offset. */
    private void blur(FloatBuffer vertices, FloatBuffer coords, float[] offset, int framebuffer, int texture) {
        // The caller must pass a texture other than the one attached to framebuffer; in
        // processFrame the pairs are [1] to fb[2] and [2] to fb[3].
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, this.mHalfWidth, this.mHalfHeight);
        GLES20.glUseProgram(this.mBlurProgram);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        vertices.position(0);
        GLES20.glVertexAttribPointer(this.mBlurPositionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(this.mBlurPositionAttribLocation);
        coords.position(0);
        GLES20.glVertexAttribPointer(this.mBlurCoordinateAttribLocation, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(this.mBlurCoordinateAttribLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(this.videoTextureLocation, 0);
        // Uploads one vec2 from offset starting at index 0, for example {0.002, 0} for a
        // horizontal pass at 500 px wide.
        GLES20.glUniform2fv(this.mOffsetUniformLocation, 1, offset, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.mSourcePositionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.mSourceCoordinateAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Pass 5 as a separate method. It returns with mFramebuffers[4] still bound and unit 3 active,
     * so whatever draws next must bind its own target.
     */
    private void drawBeauty(FloatBuffer vertices, FloatBuffer coords) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[4]);
        GLES20.glViewport(0, 0, this.mFullWidth, this.mFullHeight);
        GLES20.glUseProgram(this.beautyProgram);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        vertices.position(0);
        GLES20.glVertexAttribPointer(this.beautyPositionLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(this.beautyPositionLocation);
        coords.position(0);
        GLES20.glVertexAttribPointer(this.beautyCoordLocation, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(this.beautyCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[0]);
        GLES20.glUniform1i(this.beautyTextureLocation, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[3]);
        GLES20.glUniform1i(this.textureGaussLocation, 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.curveTextures[0]);
        GLES20.glUniform1i(this.textureCurveLocation, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.curveTextures[1]);
        GLES20.glUniform1i(this.textureTableLocation, 3);
        GLES20.glUniform1f(this.strengthLocation, this.strength);
        GLES20.glUniform1f(this.redLocation, this.red);
        GLES20.glUniform1f(this.brightLocation, this.bright);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.mSourcePositionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.mSourceCoordinateAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Pass 6 as a separate method: draws mTextures[4] to the default framebuffer at preview size
     * and returns with unit 0 unbound.
     */
    private void drawToScreen(FloatBuffer vertices, FloatBuffer coords) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, this.mPreviewWidth, this.mPreviewHeight);
        GLES20.glUseProgram(this.mScreenProgram);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        vertices.position(0);
        GLES20.glVertexAttribPointer(this.mScreenPositionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(this.mScreenPositionAttribLocation);
        coords.position(0);
        GLES20.glVertexAttribPointer(this.mScreenCoordinateAttribLocation, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(this.mScreenCoordinateAttribLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[4]);
        GLES20.glUniform1i(this.mScreenTextureUniformLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.mScreenPositionAttribLocation);
        GLES20.glDisableVertexAttribArray(this.mScreenCoordinateAttribLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Frees the framebuffers, then the three programs this class loaded, then the lookup textures.
     * super.onDestroy runs last. beautyProgram is not deleted here.
     */
    @Override
    public final void onDestroy() {
        releaseBuffers();
        GLES20.glDeleteProgram(this.mColorProgram);
        GLES20.glDeleteProgram(this.mScreenProgram);
        GLES20.glDeleteProgram(this.mBlurProgram);
        GLES20.glDeleteTextures(this.curveTextures.length, this.curveTextures, 0);
        this.curveTextures = null;
        super.onDestroy();
    }

    /**
     * Both arrays are set to null after deletion, so a second call does nothing and the next
     * onSizeChanged allocates a fresh set instead of releasing again.
     */
    private void releaseBuffers() {
        if (this.mTextures != null) {
            GLES20.glDeleteTextures(this.mTextures.length, this.mTextures, 0);
            this.mTextures = null;
        }
        if (this.mFramebuffers != null) {
            GLES20.glDeleteFramebuffers(this.mFramebuffers.length, this.mFramebuffers, 0);
            this.mFramebuffers = null;
        }
    }

    /**
     * Same sizing and allocation as onSizeChanged, without notifying the base class.
     * getWidth()/getHeight() therefore return whatever size the base class last recorded.
     */
    private void allocateBuffers() {
        if (this.mFramebuffers != null) {
            releaseBuffers();
        }
        this.mFramebuffers = new int[5];
        this.mTextures = new int[5];
        this.mPreviewWidth = getWidth();
        this.mPreviewHeight = getHeight();
        // Example for portrait: a 720x1280 preview gives 450x800 full size and 281x500 half size.
        if (this.mPreviewWidth >= this.mPreviewHeight) {
            this.mFullWidth = 800;
            this.mFullHeight = (this.mPreviewHeight * 800) / this.mPreviewWidth;
            this.mHalfWidth = 500;
            this.mHalfHeight = (this.mPreviewHeight * 500) / this.mPreviewWidth;
        } else {
            this.mFullHeight = 800;
            this.mFullWidth = (this.mPreviewWidth * 800) / this.mPreviewHeight;
            this.mHalfHeight = 500;
            this.mHalfWidth = (this.mPreviewWidth * 500) / this.mPreviewHeight;
        }
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 0);
        GLES20.glGenTextures(1, this.mTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mFullWidth, this.mFullHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[0], 0);
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 1);
        GLES20.glGenTextures(1, this.mTextures, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[1]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mHalfWidth, this.mHalfHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[1]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[1], 0);
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 2);
        GLES20.glGenTextures(1, this.mTextures, 2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[2]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mHalfWidth, this.mHalfHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[2]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[2], 0);
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 3);
        GLES20.glGenTextures(1, this.mTextures, 3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[3]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mHalfWidth, this.mHalfHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[3]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[3], 0);
        GLES20.glGenFramebuffers(1, this.mFramebuffers, 4);
        GLES20.glGenTextures(1, this.mTextures, 4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.mTextures[4]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.mFullWidth, this.mFullHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.mFramebuffers[4]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.mTextures[4], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Deletes only the three programs this class loads; beautyProgram stays with the base class.
     */
    private void deletePrograms() {
        GLES20.glDeleteProgram(this.mColorProgram);
        GLES20.glDeleteProgram(this.mScreenProgram);
        GLES20.glDeleteProgram(this.mBlurProgram);
    }

    /**
     * Repeats onInit's location lookups and program loading without building the lookup textures.
     * Each call creates three new programs and overwrites their ids, so the earlier ones must be
     * freed with deletePrograms before calling it again.
     */
    private void queryLocations() {
        this.textureGaussLocation = GLES20.glGetUniformLocation(this.beautyProgram, "textureGauss");
        this.textureCurveLocation = GLES20.glGetUniformLocation(this.beautyProgram, "textureCurve");
        this.strengthLocation = GLES20.glGetUniformLocation(this.beautyProgram, "strength");
        this.redLocation = GLES20.glGetUniformLocation(this.beautyProgram, "red");
        this.brightLocation = GLES20.glGetUniformLocation(this.beautyProgram, "bright");
        this.textureTableLocation = GLES20.glGetUniformLocation(this.beautyProgram, "textureTable");
        // The colour program is again built from RoomActivity and UserManager. Its attribute
        // locations are re-read because a new program can place them differently.
        this.mColorProgram = GlHelper.loadProgram(this.RoomActivity, this.UserManager);
        this.mSourcePositionAttribLocation = GLES20.glGetAttribLocation(this.mColorProgram, "position");
        this.mSourceTextureUniformLocation = GLES20.glGetUniformLocation(this.mColorProgram, "inputImageTexture");
        this.mSourceCoordinateAttribLocation = GLES20.glGetAttribLocation(this.mColorProgram, "inputTextureCoordinate");
        this.mScreenProgram = GlHelper.loadProgram(this.RoomActivity, copyShader);
        this.mScreenPositionAttribLocation = GLES20.glGetAttribLocation(this.mScreenProgram, "position");
        this.mScreenTextureUniformLocation = GLES20.glGetUniformLocation(this.mScreenProgram, "inputImageTexture");
        this.mScreenCoordinateAttribLocation = GLES20.glGetAttribLocation(this.mScreenProgram, "inputTextureCoordinate");
        this.mBlurProgram = GlHelper.loadProgram(this.RoomActivity, blurShader);
        this.mBlurPositionAttribLocation = GLES20.glGetAttribLocation(this.mBlurProgram, "position");
        this.videoTextureLocation = GLES20.glGetUniformLocation(this.mBlurProgram, "textureVideo");
        this.mBlurCoordinateAttribLocation = GLES20.glGetAttribLocation(this.mBlurProgram, "inputTextureCoordinate");
        this.mOffsetUniformLocation = GLES20.glGetUniformLocation(this.mBlurProgram, "Offset");
    }

}
