package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.opengl.Matrix;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackTarget;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.QuadBatcher;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.AnimationTrack;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.RenderState;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.WallpaperScene;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.AnimatedFloat;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.ChangeListener;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.Channel;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color.UniformState;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable.DrawableFactory;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.drawable.TrackDrawable;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.SpriteRenderPart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A transformation container that defines zero or more drawables.
 */
public class SceneNode implements ChangeListener {

    /**
     * Shared scratch buffers across all nodes: picking must stay on a single thread and must not
     * re-enter.
     */
    private static final float[] tmpMatrix = new float[16];
    private static final float[] tmpPoint = new float[4];
    private static final float[] tmpLocal = new float[4];
    /**
     * Column-major 4x4 matrix as used by android.opengl.Matrix; indices 12 and 13 hold the
     * translation.
     */
    private final float[] modelMatrix = new float[16];
    protected TrackDrawable[] drawables;
    protected RenderState renderState;
    protected final WallpaperScene scene;
    protected final Environment environment;
    private final TextureRef texture;
    private final SceneNode[] children;
    private final AnimatedFloat xPosition;
    private final AnimatedFloat yPosition;
    private final AnimatedFloat rotation;
    private final AnimatedFloat scale;
    private final AnimatedFloat alpha;
    private final boolean pickable;
    private final int layerId;
    private UniformState[] uniformCache;
    private float[] cachedMatrix = null;
    private TrackDrawable[] pendingDrawables;
    private final float[] viewMatrix = new float[16];
    private boolean matrixDirty = true;
    private boolean visible = true;
    private int lastStateKey = -1;

    public SceneNode(int layerId, TextureRef texture, float[] position, float rotation, float scale,
                     float alpha, SceneNode[] children, WallpaperScene scene) {

        this.layerId = layerId;
        this.texture = texture;
        this.scene = scene;
        this.environment = scene.getEnvironment();
        // The alpha AnimatedFloat gets no listener, so alpha changes do not mark the matrix dirty;
        // alpha is read directly in draw.
        this.xPosition = new AnimatedFloat(position[0],this);
        this.yPosition = new AnimatedFloat(position[1],this);
        this.rotation = new AnimatedFloat(rotation,this);
        this.scale = new AnimatedFloat(scale,this);
        this.alpha = new AnimatedFloat(alpha);
        // A zero scale starts the node invisible; updateMatrix recomputes this once the matrix is
        // marked dirty.
        this.visible=scale!=0f;
        this.children = children == null ? new SceneNode[]{} : children;
        // A node can be picked if it has a nonzero layerId or any child can be picked, so pick
        // prunes whole subtrees early.
        boolean pickable = this.layerId != 0;
        if(!pickable){
            for(SceneNode child : this.children){
                pickable |= child.pickable;
            }
        }
        this.pickable=pickable;
        pendingDrawables =new TrackDrawable[0];
    }

    /**
     * Builds the drawables of this node from the provided animations.
     * <p>
     *
     * @param animations the animations to build drawables for, or
     *                   {@code null} for no drawables.
     * @return the built drawables.
     */
    public final List<TrackDrawable> buildDrawables(List<AnimationTrack> animations) {
        List<TrackDrawable> out;
        if(animations==null){
            // The built drawables are staged in pendingDrawables; clearing drawables below makes
            // prepare pick them up on the next draw.
            pendingDrawables = new TrackDrawable[0];
            out = Arrays.asList(pendingDrawables);
        }else{
            out = new ArrayList<>(animations.size());
            ChannelResolver resolver = new ChannelResolver(this);
            for(AnimationTrack track : animations){
                out.add(DrawableFactory.create(track,resolver));
            }
            //noinspection ToArrayCallWithZeroLengthArrayArgument
            pendingDrawables = out.toArray(new TrackDrawable[out.size()]);

        }
        drawables = null;
        return out;
    }

    public Channel getChannel(TrackTarget target) {

        switch (target) {
            case X:
                return xPosition;
            case Y:
                return yPosition;
            case ROTATION:
                return rotation;
            case ALPHA:
                return alpha;
            case SCALE:
                return scale;
        }
        // Returns null for any TrackTarget not listed above.
        return null;
    }

    /**
     * Draws the drawables associated with this node and its children, if any.
     *
     * @param clock   the instance that applies per-frame transforms and blends.
     * @param isDirty whether the rendering state is dirty and thus needs to be re-computed.
     */
    public final void draw(QuadBatcher clock, boolean isDirty) {
        prepare();

        float alpha = this.alpha.getValue();
        // Hidden nodes skip their children as well; when the parent is dirty the cached matrix is
        // dropped so it is rebuilt later.
        if (alpha <= 0) {
            if (isDirty) {
                cachedMatrix = null;
            }
            return;
        }

        updateMatrix();
        if (!visible) {
            if (isDirty) {
                cachedMatrix = null;
            }
            return;
        }

        // The matrix is rebuilt when there is no cache or the parent changed; children receive
        // changed, so a dirty parent invalidates the whole subtree.
        boolean changed = cachedMatrix == null || isDirty;
        if (changed) {
            cachedMatrix = clock.pushMatrix(modelMatrix, viewMatrix);
        } else {
            clock.pushMatrix(cachedMatrix, null);
        }

        // The alpha push and pop happen only for alpha below 1, and the pops must mirror the
        // pushes.
        boolean blended = alpha < 1.0f;
        if (blended) {
            clock.pushAlpha(alpha);
        }
        drawContent(clock);
        for (SceneNode child : children) {
            child.draw(clock, changed);
        }
        clock.popMatrix();
        if (blended) {
            clock.popAlpha();
        }
    }

    /**
     * Returns the touched scene object, if any, for the provided point.
     *
     * @param x in the range [-1.0, 1.0]
     * @param y in the range [-1.0, 1.0]
     * @return the layer id of the touched object, or {@code null} if unoccupied
     */
    public final Integer pick(float x, float y) {
        if (!pickable) {
            return null;
        }
        prepare();
        updateMatrix();
        if (!visible) {
            return null;
        }

        // Maps the point into this node's local space; children then test it against their own
        // matrices.
        boolean valid = Matrix.invertM(tmpMatrix, 0, modelMatrix, 0);
        // The matrix may not be invertible due to rounding issues when scale is very low.
        if (!valid) {
            return null;
        }

        tmpPoint[0] = x;
        tmpPoint[1] = y;
        tmpPoint[2] = 0;
        tmpPoint[3] = 1;
        Matrix.multiplyMV(tmpLocal, 0, tmpMatrix, 0, tmpPoint, 0);
        // Copy the point, since the children reuse the shared buffers.
        float localX = tmpLocal[0];
        float localY = tmpLocal[1];
        // Children are tested from last to first, so the child drawn last (on top) wins before the
        // node itself.
        for (int i = children.length - 1; i >= 0; i--) {
            Integer result = children[i].pick(localX, localY);
            if (result != null) {
                return result;
            }
        }

        if (containsPoint(localX, localY)) {
            return layerId;
        }
        return null;
    }

    /**
     * Efficiently detects changes in the current state and prepares us for rendering.
     */
    private void prepare() {
        // Only enabled drawables are kept; uniform states are deduplicated through the set so each
        // is invalidated once.
        if(drawables ==null) {
            List<TrackDrawable> drawables = new ArrayList<>(pendingDrawables.length);
            Set<UniformState> uniforms = new HashSet<>();
            for (TrackDrawable d : pendingDrawables) {
                if (d.isEnabled()) {
                    drawables.add(d);
                    uniforms.add(d.getUniformState());
                }
            }
            this.drawables= drawables.toArray(new TrackDrawable[drawables.size()]);
            this.uniformCache=uniforms.toArray(new UniformState[uniforms.size()]);
            renderState=null;
        }
        if(renderState== null){
            // The render state is chosen from the OR of the state flags of every drawable's blend
            // record.
            int stateBitMask = 0;
            for(TrackDrawable d : drawables){
                TrackInput material = d.getBlendRecord(true);
                if (material != null) {
                    stateBitMask |= material.mask;
                }
            }
            renderState = environment.getRenderState(stateBitMask);
            // Resetting lastStateKey forces the invalidation below after any render state change.
            lastStateKey = -1;
        }

        int stateKey = renderState.getId();
        if (lastStateKey != stateKey) {
            lastStateKey = stateKey;
            // Invalidate caches so each drawable assumes we're in a dirty state.
            for (TrackDrawable d : drawables) {
                d.invalidate();
            }
            for (UniformState c : uniformCache) {
                c.invalidate();
            }
        }
    }

    @Override
    public final void onChanged() {
        matrixDirty=true;
    }

    /**
     * Draws this node's own texture, if any, through the clock.
     */
    @SuppressWarnings("NullableProblems")
    protected void drawContent(QuadBatcher clock) {

        if (texture != null) {
            clock.applyTexture(texture);
        }
    }

    /**
     * Determines whether the provided point is inside this node.
     * <p>

     * @param x in the range [-1.0, 1.0]
     * @param y in the range [-1.0, 1.0]
     * @return whether the point hit this object
     */
    protected boolean containsPoint(float x, float y) {
        if (texture == null || layerId == 0) {
            return false;
        }

        float[] dims = this.texture.getValues();
        // dims[8] and dims[9] are treated as the width and height divisors, bringing the point
        // into a unit square centred on 0; for example, x = 0.3 and a width of 0.5 gives 0.6,
        // which is outside.
        x /= dims[8];
        y /= dims[9];
        return isInsideUnitSquare(x, y);
    }

    private void updateMatrix(){
        if(matrixDirty){
            matrixDirty=false;
            float scale = this.scale.getValue();
            // Zero scale returns early without writing the matrix, leaving it stale but unused
            // because visible is false.
            if(scale==0){
                visible=false;
                return;
            } else {
                visible=true;
            }
            float[] m = modelMatrix;
            m[1] = 0;
            m[2] = 0;
            m[3] = 0;
            m[4] = 0;
            m[6] = 0;
            m[7] = 0;
            m[8] = 0;
            m[9] = 0;
            m[10] = 1;
            m[11] = 0;
            m[12] = xPosition.getValue();
            m[13] = yPosition.getValue();
            m[14] = 0;
            m[15] = 1;
            float rotation = this.rotation.getValue();
            // Without rotation the matrix is written directly; otherwise it starts from identity
            // plus translation, then rotates about z and scales.
            if(rotation==0){
                m[0] = scale;
                m[5] = scale;
            } else {
                m[0] = 1;
                m[5] = 1;
                Matrix.rotateM(m, 0, rotation, 0, 0, 1);
                if(scale != 1f){
                    Matrix.scaleM(m, 0, scale, scale, 1);
                }
            }
            // Forces draw to push a freshly computed matrix on the next frame.
            cachedMatrix=null;
        }
    }

    /**
     * The bounds are inclusive, so points exactly on an edge count as inside.
     */
    protected static boolean isInsideUnitSquare(float x, float y) {
        return x >= -0.5 && x <= 0.5 && y >= -0.5 && y <= 0.5;
    }


}
