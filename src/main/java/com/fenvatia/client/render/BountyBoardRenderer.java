/*
 * Draws a bounty board block entity in two phases. extractRenderState copies into a State
 * everything the frame needs: animation ages from the block entity's timestamps, which slot the
 * crosshair is on, the local player's lawman record, counts of owned writs and of prisoners in
 * tow, and the oath ceremony state. It also advances the block entity's smoothed focus values, so
 * hover easing carries over between frames. submit reads only that State: it moves into
 * board-local space, draws the header and every poster slot, and then draws exactly one of the
 * oath parchment, the recruitment notice or the lawman plaque. Shared helpers draw portraits,
 * shadows and stamps, and a static cache holds the currency icon texture.
 */
package com.fenvatia.client.render;

import com.fenvatia.Currency;
import com.fenvatia.FenvaTia;
import com.fenvatia.DoaConfig;
import com.fenvatia.block.BoardLayout;
import com.fenvatia.block.BountyBoardBlock;
import com.fenvatia.block.BountyBoardBlockEntity;
import com.fenvatia.bounty.Bounty;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.VarmintTarget;
import com.fenvatia.bounty.WritData;
import com.fenvatia.client.ClientOath;
import com.fenvatia.entity.OutlawEntity;
import com.fenvatia.entity.OutlawLooks;
import com.fenvatia.lasso.LassoService;
import com.fenvatia.law.LawService;
import com.fenvatia.law.LawmanData;
import com.fenvatia.law.Rank;
import com.fenvatia.network.OathPayload;
import com.fenvatia.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Renders the bounty board: the header, the three posters, and below them either the
 * recruitment notice, the oath ceremony or the lawman plaque.
 */
public class BountyBoardRenderer implements BlockEntityRenderer<BountyBoardBlockEntity, BountyBoardRenderer.State> {

    /**
     * Atlas holding paper, nail, frame, stamp and bar sprites; AW and AH are its pixel size and
     * are passed with every sprite so pixel rectangles such as (72, 0, 3, 3) select regions of it.
     */
    public static final Identifier ATLAS = FenvaTia.id("textures/entity/board/board_atlas.png");
    private static final int AW = 128;
    private static final int AH = 128;

    /**
     * Opaque ARGB ink colours for poster and notice text; the 0xFF top byte keeps them fully
     * opaque.
     */
    private static final int INK = 0xFF3A2414;
    private static final int INK_RED = 0xFF8E2A1A;
    private static final int INK_GOLD = 0xFF7A4A08;
    private static final int INK_GREEN = 0xFF2E5E22;
    private static final int INK_FADED = 0xFF6B5238;
    private static final int CREAM = 0xFFEEDDB4;

    /** Sepia tint for the portraits. */
    private static final int SEPIA = 0xFFFFE9C2;

    /** Size of a poster face. */
    private static final float W = BoardLayout.POSTER_W;
    private static final float H = BoardLayout.POSTER_H;

    /**
     * Taken from the renderer context once; every text draw and width measurement below uses it.
     */
    private final Font font;

    public BountyBoardRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.font();
    }

    /**
     * Per-frame snapshot filled by extractRenderState; the draw methods read only this and never
     * touch the block entity.
     */
    public static class State extends BlockEntityRenderState {
        Direction facing = Direction.NORTH;
        int light;
        /** Smoothed hover (0 → 1) of each slot. */
        final float[] focus = new float[BoardLayout.SLOTS];
        /**
         * Game time plus the partial tick; every age field is computed as this value minus a
         * stored tick, so animations stay smooth between ticks.
         */
        float time;

        final Bounty[] slots = new Bounty[BoardLayout.SLOTS];
        /** Ticks since the slot's last shake. */
        final float[] shake = new float[BoardLayout.SLOTS];
        /** Ticks since the slot's poster arrived. */
        final float[] arrive = new float[BoardLayout.SLOTS];
        /** Ticks since the slot's poster was torn down. */
        final float[] tear = new float[BoardLayout.SLOTS];
        /**
         * The bounty drawn during the tear-down animation, kept apart from slots so the leaving
         * poster and the slot's current contents can both be drawn in the same frame.
         */
        final Bounty[] torn = new Bounty[BoardLayout.SLOTS];
        /**
         * Whole minutes until the slot refills, never below 1, for the empty-slot and plaque text.
         */
        final int[] minutesLeft = new int[BoardLayout.SLOTS];
        /**
         * Ticks since the last cash-in; drawPlaque shows the paid stamp while this is in [0, 40).
         */
        float cashIn;

        /** Slot under the crosshair, or -1. */
        int hovered = -1;
        /** Crosshair is on the bulletin strip. */
        boolean hoverStrip;

        // ── lawman record ──
        boolean deputized;
        /**
         * Rank, reputation, closed count and name come from the local player's lawman data; active
         * and ready count that player's own writs; prisoners counts outlaws they have in tow.
         */
        Rank rank = Rank.NONE;
        int rep;
        int closed;
        String playerName = "";
        int active;
        int ready;
        int prisoners;

        /** Oath ceremony at this board: 0 leaving, 1 holding, 2 sworn; -1 = none. */
        int oathState = -1;
        /**
         * Ticks into the current oath phase, including the partial tick; drawOath times its zoom,
         * typing, bar and stamp from it.
         */
        float oathAge;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(BountyBoardBlockEntity be, State state, float partialTicks, Vec3 cameraPosition,
                                   ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // The super call runs before the level check, so the base state is filled even when there
        // is no level to read.
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPosition, breakProgress);
        Level level = be.getLevel();
        Minecraft mc = Minecraft.getInstance();
        // Without a level the method returns early and the board-specific fields keep their
        // earlier or default values.
        if (level == null) {
            return;
        }

        BlockPos pos = be.getBlockPos();
        state.facing = be.facing();
        // Light is sampled one block in front of the face and one up, because the board block
        // itself would be dark.
        state.light = LevelRenderer.getLightCoords(level, pos.relative(state.facing).above());
        state.time = level.getGameTime() + partialTicks;

        // ── what is being looked at, from the crosshair ──
        state.hovered = -1;
        state.hoverStrip = false;
        HitResult hit = mc.hitResult;
        // Hover counts only when the hit block resolves to this board's master position and the
        // side hit is not the back face; the hit point is then turned into board coordinates to
        // find the slot and whether it lies on the strip.
        if (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK) {
            BlockState hs = level.getBlockState(bhr.getBlockPos());
            if (hs.getBlock() instanceof BountyBoardBlock
                    && BoardLayout.master(bhr.getBlockPos(), hs).equals(pos)
                    && bhr.getDirection() != state.facing.getOpposite()) {
                Vec3 local = BoardLayout.toBoard(pos, state.facing, bhr.getLocation());
                state.hovered = BoardLayout.slotAt(local.x, local.y);
                state.hoverStrip = BoardLayout.inStrip(local.x, local.y);
            }
        }

        // dt is 1 on the first frame and otherwise clamped to [0, 5] ticks, so a pause or hitch
        // cannot make focus jump. With dt 1 and a rate of 0.45, focus moves from 0 toward 1 as
        // 0.45, then 0.6975, and so on.
        float dt = be.lastAnimTime < 0 ? 1 : Mth.clamp(state.time - be.lastAnimTime, 0, 5);
        be.lastAnimTime = state.time;
        for (int i = 0; i < BoardLayout.SLOTS; i++) {
            // Only a hovered slot that holds a bounty eases toward 1; every other slot eases back
            // to 0.
            float target = (i == state.hovered && be.get(i) != null) ? 1 : 0;
            be.focus[i] += (target - be.focus[i]) * Math.min(1, dt * 0.45f);
            state.focus[i] = be.focus[i];
            state.slots[i] = be.get(i);
            // These ages turn negative if a stored tick lies ahead of the current time, and the
            // draw code only animates ages of 0 or more.
            state.shake[i] = state.time - be.shakeTime[i];
            state.arrive[i] = state.time - be.arriveTime[i];
            state.tear[i] = state.time - be.tearTime[i];
            state.torn[i] = be.torn[i];
            // Remaining ticks, floored at 0, turned into minutes at 1200 ticks per minute and
            // rounded up with a floor of 1. For example 1300 ticks gives 2 minutes, and 0 ticks
            // gives 1.
            long ticks = Math.max(0, be.refillAt(i) - level.getGameTime());
            state.minutesLeft[i] = Math.max(1, Mth.ceil(ticks / 1200.0));
        }
        state.cashIn = state.time - be.cashInTime;

        LocalPlayer player = mc.player;
        if (player != null) {
            // The lawman fields are filled only while a local player exists; with no player they
            // keep their previous values.
            LawmanData data = LawService.data(player);
            state.deputized = data.deputized();
            state.rank = data.rank();
            state.rep = data.reputation();
            state.closed = data.closed();
            state.playerName = player.getPlainTextName();

            int active = 0;
            int ready = 0;
            // Scans every inventory slot for bounty writs that belong to this player; ready counts
            // the subset of those writs that report isReady.
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack s = player.getInventory().getItem(i);
                if (s.is(ModItems.BOUNTY_WRIT.get())) {
                    WritData w = WritData.get(s);
                    if (w != null && w.isOwnedBy(player.getUUID())) {
                        active++;
                        if (w.isReady()) ready++;
                    }
                }
            }
            state.active = active;
            state.ready = ready;

            // ── surrendered outlaws near the board that the player has in tow ──
            AABB area = be.renderBounds().inflate(10);
            // An outlaw counts only if it has surrendered and is held by this player, either on a
            // leash or by the lasso.
            state.prisoners = level.getEntitiesOfClass(OutlawEntity.class, area,
                    o -> o.isSurrendered() && (o.getLeashHolder() == player
                            || LassoService.isHeldBy(o, player))).size();
        }

        // ── the oath ceremony at this board ──
        state.oathState = ClientOath.stateFor(pos, level.getGameTime());
        state.oathAge = ClientOath.age(level.getGameTime()) + partialTicks;
    }

    @Override
    public AABB getRenderBoundingBox(BountyBoardBlockEntity be) {
        return be.renderBounds();
    }

    /**
     * Rendering cut-off distance of 48 blocks for this board.
     */
    public int getViewDistance() {
        return 48;
    }

    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState camera) {
        // Rotates about the block centre to match the board's facing, then shifts by 1 on x and by
        // the face inset on z and turns 180°, so the coordinates used below (x = 1 is the board's
        // middle) land on the front face.
        pose.pushPose();
        pose.translate(0.5f, 0, 0.5f);
        pose.mulPose(Axis.YP.rotationDegrees(180 - s.facing.toYRot()));
        pose.translate(-0.5f, 0, -0.5f);

        // Into board-local space; everything below is authored in this space.
        pose.translate(1, 0, BoardLayout.FACE_INSET);
        pose.mulPose(Axis.YP.rotationDegrees(180));

        // The spaced text mode stays on for all drawing and is switched off in finally, so an
        // exception part-way through cannot leave it on for other renderers.
        Draw.spaced(true);
        try {
            drawHeader(s, pose, nodes);
            for (int i = 0; i < BoardLayout.SLOTS; i++) {
                drawSlot(s, pose, nodes, i);
            }
            // An oath in progress outranks everything else; otherwise players who are not
            // deputized see the notice and deputies see the plaque.
            if (s.oathState >= 0) {
                drawOath(s, pose, nodes);
            } else if (!s.deputized) {
                drawNotice(s, pose, nodes);
            } else {
                drawPlaque(s, pose, nodes);
            }
        } finally {
            Draw.spaced(false);
        }

        pose.popPose();
    }

    private void drawHeader(State s, PoseStack pose, SubmitNodeCollector nodes) {
        // Header baseline height in board units, above the poster row.
        float v = 1.78125f;

        Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.header"),
                1f, v, 0.128f / Draw.z(1), 0.0145f, 1.25f,
                CREAM, s.light, true);
    }

    private void drawSlot(State s, PoseStack pose, SubmitNodeCollector nodes, int i) {
        float cu = BoardLayout.posterU(i);
        float cv = BoardLayout.POSTER_CV;
        // Each slot sits a little further out than the one before, for example 0.004 for slot 0
        // and 0.0052 for slot 2.
        float zBase = 0.004f + i * 0.0006f; // slots slightly apart so they don´t z-fight

        // ── a poster being torn down flies up and off the wall, turning and shrinking ──
        if (s.torn[i] != null && s.tear[i] >= 0 && s.tear[i] < 9) {
            float k = s.tear[i] / 9f;
            pose.pushPose();
            pose.translate(cu, cv + 0.18f * k, Draw.z(zBase) + 0.35f * k);
            pose.mulPose(Axis.ZP.rotationDegrees(tilt(s.torn[i]) + 35f * k));
            float sc = 1 - 0.7f * k;
            pose.scale(sc, sc, sc);
            drawPoster(s, pose, nodes, s.torn[i], 0);
            pose.popPose();
        }

        Bounty b = s.slots[i];
        // An empty slot draws only the nail and refill time; a poster being torn down from it was
        // already drawn above.
        if (b == null) {
            drawEmptyNail(s, pose, nodes, cu, cv, zBase, i);
            return;
        }

        // ── focus: the hovered poster lifts off the wall, straightens up and grows ──
        float f = s.focus[i];
        // Focus straightens the tilt: at f = 0.5 a tilt of 3.2° becomes 1.6°, and at f = 1 the
        // poster hangs level, grown by 8 % and lifted 0.035.
        float rot = tilt(b) * (1 - f);
        float yOff = 0;
        float scale = 1 + 0.08f * f;
        float lift = 0.035f * f;

        // ── arrival: drops in from above with a dying wobble ──
        if (s.arrive[i] >= 0 && s.arrive[i] < 10) {
            float k = s.arrive[i] / 10f;
            yOff += (1 - k) * (1 - k) * 0.22f;
            rot += Mth.sin(k * Mth.PI * 3) * 6 * (1 - k);
        }

        // ── shake: a short dying wobble ──
        if (s.shake[i] >= 0 && s.shake[i] < 12) {
            float k = s.shake[i] / 12f;
            rot += Mth.sin(k * Mth.PI * 6) * 7 * (1 - k);
        }

        pose.pushPose();
        // Pivot at the nail near the top edge.
        pose.translate(cu, cv + yOff, Draw.z(zBase) + lift);
        // Moving up 0.28, rotating and moving back makes the poster swing about its nail point
        // rather than its centre.
        pose.translate(0, 0.28f, 0);
        pose.mulPose(Axis.ZP.rotationDegrees(rot));
        pose.translate(0, -0.28f, 0);
        // Only x and y are scaled, so the growth does not change the poster's depth offsets.
        pose.scale(scale, scale, 1);

        // ── the shadow grows and shifts as the poster lifts ──
        float sh = 0.012f + 0.03f * f;
        shadow(nodes, pose, -W / 2 + sh, -H / 2 - sh, W / 2 + sh * 0.5f, H / 2 - sh,
                -0.002f - lift / Draw.z(1), s.light, 0x70 + (int) (0x20 * f));

        drawPoster(s, pose, nodes, b, f);
        pose.popPose();
    }

    /** Slight per-poster tilt derived from the bounty id. */
    private static float tilt(Bounty b) {
        // floorMod keeps negative hash codes in 0..8, so the tilt is one of nine steps from −3.2°
        // to 3.2°. A hash of −10 gives 8, which becomes 4 × 0.8 = 3.2°. The same id always gets
        // the same tilt.
        int h = b.id().hashCode();
        return (Math.floorMod(h, 9) - 4) * 0.8f;
    }

    // ── empty slot ─────────────────────────────────────────────────────────────

    /**
     * An empty slot: the bare nail with a scrap of paper, and the time until fresh bills.
     */
    private void drawEmptyNail(State s, PoseStack pose, SubmitNodeCollector nodes,
                               float cu, float cv, float z, int i) {
        // The nail sits just below where a poster's top edge would be.
        float top = cv + 0.31f - 0.03f;
        // The paper scrap is drawn first and the nail at z + 0.001, so the nail sits in front of
        // the scrap.
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, cu, top - 0.045f, 0.12f, 0.09f, z,
                64, 0, 8, 6, 0xFFFFFFFF, s.light);
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, cu, top, 0.035f, 0.035f, z + 0.001f,
                72, 0, 3, 3, 0xFFFFFFFF, s.light);

        Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.fresh_bills"),
                cu, cv + 0.02f, z, 0.0042f, 0.42f, 0xFFD9C7A0, s.light, true);
        Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.minutes", s.minutesLeft[i]),
                cu, cv - 0.03f, z, 0.0042f, 0.42f, 0xFFBFA982, s.light, true);
    }

    // ── poster (fugitive, outlaw or varmint) ───────────────────────────────

    private void drawPoster(State s, PoseStack pose, SubmitNodeCollector nodes, Bounty b, float focus) {
        // Paper variant: fugitive, varmint, or outlaw by tier.
        int paperX = b.isFugitive() ? 112
                : !b.isOutlaw() ? 16 : b.tier() >= 3 ? 48 : b.tier() == 2 ? 32 : 0;
        // Text depth just in front of the paper, which is drawn at z 0.
        float z = 0.0015f;

        // The paper.
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, 0, 0, W, H, 0, paperX, 0, 16, 22, 0xFFFFFFFF, s.light);
        // Nail hole.
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, 0, 0.288f, 0.032f, 0.032f, 0.004f,
                72, 0, 3, 3, 0xFFFFFFFF, s.light);

        int light = s.light;

        // The three branches use the same layout: a heading, a subtitle, a portrait at y 0.015 and
        // name lines below it. Only the wording, colours and portrait source differ.
        if (b.isFugitive()) {
            // Fugitive players: their own face, wanted dead only.
            Draw.text(nodes, pose, font, Component.translatable("poster.fenvatia.wanted"),
                    0, 0.181f, z, 0.0076f, 0.34f, INK_RED, light, false);
            Draw.text(nodes, pose, font, Component.translatable("poster.fenvatia.for_crimes"),
                    0, 0.133f, z, 0.0034f, 0.34f, INK, light, false);
            drawPlayerPortrait(s, pose, nodes, b, 0, 0.015f, z);
            Draw.text(nodes, pose, font, Component.translatable("poster.fenvatia.dead_only"),
                    0, -0.104f, z, 0.0042f, 0.38f, INK_RED, light, false);
            Draw.text(nodes, pose, font, Component.literal(b.name()),
                    0, -0.149f, z, 0.0054f, 0.38f, INK, light, false);
        } else if (b.isOutlaw()) {
            // Tier 3 and above gets the gold "most wanted" heading instead of the red "wanted".
            boolean most = b.tier() >= 3;
            Component head = Component.translatable(
                    most ? "poster.fenvatia.most_wanted" : "poster.fenvatia.wanted");
            Draw.text(nodes, pose, font, head,
                    0, 0.181f, z, 0.0076f, 0.34f, most ? INK_GOLD : INK_RED, light, false);
            Draw.text(nodes, pose, font, Component.translatable("poster.fenvatia.dead_or_alive"),
                    0, 0.133f, z, 0.0040f, 0.32f, INK, light, false);
            drawOutlawPortrait(s, pose, nodes, b, 0, 0.015f, z);

            // The quoted nickname line appears only when a nickname is set; the name line is
            // always drawn.
            if (!b.nickname().isEmpty()) {
                Draw.text(nodes, pose, font, Component.literal("“" + b.nickname() + "”"),
                        0, -0.104f, z, 0.0048f, 0.38f, INK_RED, light, false);
            }
            Draw.text(nodes, pose, font, Component.literal(b.name()),
                    0, -0.149f, z, 0.0054f, 0.38f, INK, light, false);

            // ── trait: a tilted stamp over the portrait ──
            if (b.trait() != OutlawTrait.NONE) {
                pose.pushPose();
                pose.translate(0.072f, -0.058f, Draw.z(z + 0.002f));
                pose.mulPose(Axis.ZP.rotationDegrees(-11));
                Component tag = b.trait().title().copy();
                float tw = Draw.width(font, tag) * 0.0043f;
                Draw.sprite(nodes, pose, ATLAS, AW, AH, -tw / 2 - 0.016f, -0.022f,
                        tw / 2 + 0.016f, 0.022f, 0, 96, 0, 16, 5, 0xFFFFFFFF, light);
                Draw.text(nodes, pose, font, tag, 0, 0, 0.0008f, 0.0043f, 0.26f,
                        0xFF000000 | b.trait().color, light, false);
                pose.popPose();
            }
        } else {
            // ── Varmints: the head comes from the mob´s own texture. ──
            Draw.text(nodes, pose, font, Component.translatable("poster.fenvatia.varmints"),
                    0, 0.181f, z, 0.0074f, 0.34f, INK_GREEN, light, false);
            Draw.text(nodes, pose, font, Component.translatable("poster.fenvatia.bounty_on"),
                    0, 0.133f, z, 0.0040f, 0.32f, INK, light, false);

            // If the target id is not known, no portrait is drawn, but the target name is still
            // printed.
            VarmintTarget v = VarmintTarget.byId(b.target());
            if (v != null) {
                drawMobPortrait(s, pose, nodes, v, 0, 0.015f, z);
            }
            Draw.text(nodes, pose, font, b.targetName(),
                    0, -0.125f, z, 0.0056f, 0.38f, INK, light, false);
        }

        // ── minimum rank + reward ──
        float rowY = -0.205f;
        Rank need = b.requiredRank();
        // Players who are not deputized always see the star in full colour; a deputy sees it
        // greyed when their rank's ordinal is below the required one.
        boolean allowed = !s.deputized || s.rank.ordinal() >= need.ordinal();
        int starTint = allowed ? 0xFFFFFFFF : 0xFF8C7F72; // greyed out when the rank is too low
        // Stars are 16-pixel cells in a 64×32 texture, chosen by (ordinal − 1) × 16; ordinal 1
        // samples u 0 and ordinal 3 samples u 32.
        Draw.sprite(nodes, pose, StarLayer.TEXTURE, 64, 32, -0.185f, rowY - 0.030f, -0.125f, rowY + 0.030f,
                z, (need.ordinal() - 1) * 16, 0, 16, 16, starTint, light);

        // Base reward times the configured multiplier, rounded and at least 1; for example 12 ×
        // 1.5 = 18, and 0.3 rounds to 0 and is shown as 1. The rank multiplier is not applied
        // here, unlike the plaque.
        Component amount = Component.literal(
                String.valueOf(Math.max(1, (int) Math.round(b.reward() * DoaConfig.d(DoaConfig.REWARD_MULTIPLIER)))));
        float ts = 0.0060f;
        float tw = Draw.width(font, amount) * ts;
        float icon = 0.052f;
        float total = icon + 0.012f + tw;
        // Icon, gap and text are centred as a group on x = 0.035. A text 20 font units wide
        // measures 0.12, so total = 0.052 + 0.012 + 0.12 = 0.184 and x0 = 0.035 − 0.092 = −0.057.
        float x0 = 0.035f - total / 2;
        Draw.quad(nodes, pose, currencyIcon(), x0, rowY - icon / 2, x0 + icon, rowY + icon / 2, z,
                0, 0, 1, 1, 0xFFFFFFFF, light);
        Draw.textLeft(nodes, pose, font, amount, x0 + icon + 0.012f, rowY, z, ts, 0.20f,
                INK_GREEN, light, false);

    }

    /** Vanilla pillager texture, used for the outlaw portrait's face and nose. */
    private static final Identifier PILLAGER = Identifier.withDefaultNamespace(
            "textures/entity/illager/pillager.png");

    private void drawOutlawPortrait(State s, PoseStack pose, SubmitNodeCollector nodes, Bounty b,
                                    float cx, float cy, float z) {
        // The outlaw's skin supplies the head overlay and hat boxes; the face and nose come from
        // the pillager texture.
        Identifier skin = OutlawRenderer.skin(b.skin());
        int texSize = OutlawLooks.TEX;
        OutlawLooks.HatParts hat = OutlawLooks.parts(OutlawLooks.hat(b.skin()));

        // The frame sits at half the text depth, behind every portrait layer.
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, cx, cy, 0.185f, 0.185f, z * 0.5f,
                80, 0, 12, 12, 0xFFFFFFFF, s.light);

        // ── fit the head plus the hat into the frame ──
        float brimTop = OutlawLooks.BRIM_TOP; // y of the brim´s top face, in pillager pixels
        float crownTop = brimTop - hat.crown().h();
        float top = hat.top() != null ? crownTop - hat.top().h() : crownTop;
        float bottom = 2f;
        float width = Math.max(hat.brim().w(), 8);
        // One scale fits the taller or wider of the two spans into 0.15. A span from −14 to 2 (16
        // px) with a 12 px brim gives px = 0.15 / 16 = 0.009375.
        float px = 0.15f / Math.max(bottom - top, width); // 0.15 blocks for the tallest or widest side
        // Chosen so that y = top maps to cy + span·px/2 and y = bottom maps to cy − span·px/2,
        // which centres the whole figure on cy.
        float originY = cy + (bottom - top) * px / 2f + top * px;

        // ── the face, from the pillager texture ──
        part(nodes, pose, PILLAGER, 64, 64, cx, originY, px, -4, -10, 8, 10, 8, 8, z, s);

        // ── the head overlay, from the outlaw´s own skin ──
        part(nodes, pose, skin, texSize, texSize, cx, originY, px, -4, -10, 8, 12, 40, 8, z + 0.0004f, s);

        // ── the nose ──
        part(nodes, pose, PILLAGER, 64, 64, cx, originY, px, -1, -3, 2, 4, 26, 2, z + 0.0006f, s);

        // ── the hat: crown, optional top, then the brim ──
        OutlawLooks.Box c = hat.crown();
        // Depth rises from crown to top to brim, so the brim draws in front of the crown it
        // overlaps.
        part(nodes, pose, skin, texSize, texSize, cx, originY, px, -c.w() / 2, crownTop, c.w(), c.h(),
                c.frontU(), c.frontV(), z + 0.0008f, s);
        if (hat.top() != null) {
            OutlawLooks.Box t = hat.top();
            part(nodes, pose, skin, texSize, texSize, cx, originY, px, -t.w() / 2, crownTop - t.h(),
                    t.w(), t.h(), t.frontU(), t.frontV(), z + 0.0008f, s);
        }
        OutlawLooks.Box br = hat.brim();
        part(nodes, pose, skin, texSize, texSize, cx, originY, px, -br.w() / 2, brimTop, br.w(), br.h(),
                br.frontU(), br.frontV(), z + 0.001f, s);
    }

    /** The fugitive player's face, base and hat layers, from their skin. */
    private void drawPlayerPortrait(State s, PoseStack pose, SubmitNodeCollector nodes, Bounty b,
                                    float cx, float cy, float z) {
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, cx, cy, 0.185f, 0.185f, z * 0.5f,
                80, 0, 12, 12, 0xFFFFFFFF, s.light);
        // A fugitive bounty without a player id shows only the empty frame.
        if (b.fugitive().isEmpty()) {
            return;
        }
        Identifier skin = PlayerFaces.skin(b.fugitive().get());
        float size = 0.130f;
        // Base face from (8, 8); the hat layer from (40, 8) is drawn 7 % larger and slightly
        // forward, so it wraps the face as a skin's outer layer does.
        Draw.spriteCentered(nodes, pose, skin, 64, 64, cx, cy, size, size, z,
                8, 8, 8, 8, SEPIA, s.light);
        Draw.spriteCentered(nodes, pose, skin, 64, 64, cx, cy, size * 1.07f, size * 1.07f,
                z + 0.0005f, 40, 8, 8, 8, SEPIA, s.light);
    }

    /**
     * Draws a w×h pixel box of a texture, placed at (x, y) in model pixels around
     * {@code cx}; y grows downward from {@code originY}.
     */
    private static void part(SubmitNodeCollector nodes, PoseStack pose, Identifier tex,
                             int tw, int th, float cx, float originY, float px,
                             float x, float y, float w, float h, float u, float v,
                             float z, State s) {
        // Pixel x grows to the right from cx, and pixel y is flipped so it grows downward from
        // originY. For example x −4, w 8, px 0.01 gives cx ± 0.04, and y −10, h 10 gives y0 =
        // originY and y1 = originY + 0.1.
        float x0 = cx + x * px;
        float x1 = cx + (x + w) * px;
        float y1 = originY - y * px;
        float y0 = originY - (y + h) * px;
        Draw.sprite(nodes, pose, tex, tw, th, x0, y0, x1, y1, z, u, v, w, h, SEPIA, s.light);
    }

    /**
     * The mob's face, cropped from its own texture and shown with its proportions.
     */
    private void drawMobPortrait(State s, PoseStack pose, SubmitNodeCollector nodes, VarmintTarget v,
                                 float cx, float cy, float z) {
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, cx, cy, 0.185f, 0.185f, z * 0.5f,
                80, 0, 12, 12, 0xFFFFFFFF, s.light);

        // Fit the longer side of the face into the frame.
        float max = 0.142f;
        // The longer face side fills 0.142 and the other keeps its ratio; a 10×8 face gives px
        // 0.0142, w 0.142 and h 0.1136.
        float px = max / Math.max(v.faceW, v.faceH);
        float w = v.faceW * px;
        float h = v.faceH * px;
        Draw.spriteCentered(nodes, pose, v.texture, v.texW, v.texH, cx, cy, w, h, z,
                v.faceU, v.faceV, v.faceW, v.faceH, SEPIA, s.light);
        // The hat layer is read 32 pixels to the right of the face on the same texture.
        if (v.hatLayer) {
            Draw.spriteCentered(nodes, pose, v.texture, v.texW, v.texH, cx, cy, w, h, z + 0.0005f,
                    v.faceU + 32, v.faceV, v.faceW, v.faceH, SEPIA, s.light);
        }
        // Nose box ([26,2], 2×4) from the same texture, in the face´s scale.
        if (v.nose) {
            // The nose runs 2 pixels wide about cx and from 6.5 to 10.5 pixels below the face's
            // top edge, at the face's scale.
            float top = cy + h / 2;
            Draw.sprite(nodes, pose, v.texture, v.texW, v.texH, cx - px, top - 10.5f * px,
                    cx + px, top - 6.5f * px, z + 0.001f, 26, 2, 2, 4, SEPIA, s.light);
        }
    }

    // ── the recruitment notice, for players who are not deputized ──

    private void drawNotice(State s, PoseStack pose, SubmitNodeCollector nodes) {
        float cx = 1f;
        float cy = 0.790f;

        pose.pushPose();
        // A gentle sway pivoting at the top edge; lifts slightly while hovered.
        float sway = Mth.sin(s.time * 0.06f) * 1.2f;
        // The notice lifts when the crosshair is on the strip or on any slot, including an empty
        // one.
        float lift = (s.hoverStrip || s.hovered >= 0) ? 0.02f : 0;
        // The pivot is 0.17 above the notice centre, at its tacked top edge; the translate back
        // after rotating keeps the notice hanging from it.
        pose.translate(cx, cy + 0.17f, Draw.z(0.006f) + lift);
        pose.mulPose(Axis.ZP.rotationDegrees(sway));
        pose.translate(0, -0.17f, 0);
        // The shadow is offset toward the lower left and uses the same lift-dependent depth as the
        // poster shadows.
        shadow(nodes, pose, -0.455f, -0.205f, 0.480f, 0.17999999f, -0.002f - lift / Draw.z(1), s.light, 0x70);

        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, 0, 0, 0.950f, 0.380f, 0,
                0, 24, 40, 16, 0xFFFFFFFF, s.light);
        // The tack at the top edge.
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, 0, 0.160f, 0.035f, 0.035f, 0.004f,
                72, 0, 3, 3, 0xFFFFFFFF, s.light);

        float z = 0.0015f;
        // Three lines of falling size; the hint lines share the 0.62 width limit.
        Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.deputies_wanted"),
                0, 0.075f, z, 0.0105f, 0.80f, INK_RED, s.light, false);
        Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.swear_hint"),
                0, -0.035f, z, 0.0047f, 0.62f, INK, s.light, false);
        Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.swear_hint2"),
                0, -0.095f, z, 0.0043f, 0.62f, INK_FADED, s.light, false);
        pose.popPose();
    }

    // ── the oath ceremony at this board ─────────────────────────────────────
    //    The parchment zooms in, the lines type out one after another, then a hold bar
    //    fills; once sworn a stamp lands. On leaving it shrinks, turns and drops away.

    private void drawOath(State s, PoseStack pose, SubmitNodeCollector nodes) {
        float age = s.oathAge;
        float cx = 1f;
        float cy = 1.080f;
        float w = 1.120f;
        float h = 0.780f;

        pose.pushPose();
        // The zoom-in completes over the first 6 ticks of the phase.
        float appear = Mth.clamp(age / 6f, 0, 1);
        // k runs from 0 to 1 over 12 ticks, and only in the BROKEN state, which drives the leaving
        // animation; in every other state it stays 0.
        float k = s.oathState == OathPayload.BROKEN ? Mth.clamp(age / 12f, 0, 1) : 0; // folding and leaving

        // ── appearing: a short zoom in ──
        float sc = (0.60f + 0.40f * easeOut(appear)) * (1 - 0.4f * k);
        // The parchment floats 0.12 in front of the board and falls by 0.6·k² as it leaves.
        pose.translate(cx, cy - 0.6f * k * k, 0.12f);
        // On leaving it turns up to 25°, on top of a constant ±0.6° idle sway.
        pose.mulPose(Axis.ZP.rotationDegrees(k * 25f + Mth.sin(s.time * 0.05f) * 0.6f));
        pose.scale(sc, sc, sc);

        shadow(nodes, pose, -w / 2 + 0.03f, -h / 2 - 0.03f, w / 2 + 0.02f, h / 2 - 0.02f,
                -0.004f, s.light, 0x80);

        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, 0, 0, w, h, 0, 40, 24, 40, 28, 0xFFFFFFFF, s.light);

        float z = 0.0015f;
        Draw.text(nodes, pose, font, Component.translatable("oath.fenvatia.title"),
                0, 0.290f, z, 0.0110f, 0.90f, INK_RED, s.light, false);

        // ── the text: four lines typed out one after another ──
        String[] lines = {
                Component.translatable("oath.fenvatia.line1", s.playerName).getString(),
                Component.translatable("oath.fenvatia.line2").getString(),
                Component.translatable("oath.fenvatia.line3").getString(),
                Component.translatable("oath.fenvatia.line4").getString()};
        boolean sworn = s.oathState == OathPayload.SWORN;
        for (int i = 0; i < lines.length; i++) {
            float start = i * 20f;
            float p = sworn ? 1 : Mth.clamp((age - start) / 15f, 0, 1);
            if (p <= 0) continue;
            // Rounding up shows at least one character as soon as p > 0, and the min keeps the
            // substring inside the string.
            int chars = Mth.ceil(lines[i].length() * p);
            String shown = lines[i].substring(0, Math.min(lines[i].length(), chars));
            // The last line is the largest, in red.
            boolean last = i == lines.length - 1;
            Draw.text(nodes, pose, font,
                    Component.literal(shown), 0, 0.150f - i * 0.105f, z,
                    last ? 0.0088f : 0.0058f, 0.98f, last ? INK_RED : INK, s.light, false);
        }

        // ── the hold bar ──
        if (!sworn && s.oathState == OathPayload.STARTED) {
            // The bar fills over OATH_TICKS of age and only in the holding state.
            float progress = Mth.clamp(age / LawService.OATH_TICKS, 0, 1);
            float bw = 0.800f;
            Draw.sprite(nodes, pose, ATLAS, AW, AH, -bw / 2, -0.315f, bw / 2, -0.290f, z,
                    48, 56, 32, 3, 0xFFFFFFFF, s.light); // the groove
            Draw.sprite(nodes, pose, ATLAS, AW, AH, -bw / 2, -0.315f, -bw / 2 + bw * progress, -0.290f,
                    z + 0.0005f, 48, 60, 32 * progress, 3, 0xFFFFFFFF, s.light); // the ink line
            Draw.text(nodes, pose, font, Component.translatable("oath.fenvatia.hold"),
                    0, -0.250f, z, 0.0040f, 0.90f, INK_FADED, s.light, false);
        }

        if (sworn) {
            // The "sworn" stamp shrinks down onto the parchment.
            float sk = Mth.clamp(age / 5f, 0, 1);
            float stamp = 0.340f * (2.2f - 1.2f * easeOut(sk));
            pose.pushPose();
            pose.translate(0.3f, -0.2f, Draw.z(z + 0.003f));
            pose.mulPose(Axis.ZP.rotationDegrees(-14));
            Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, 0, 0, stamp, stamp, 0,
                    80, 24, 16, 16, 0xFFFFFFFF, s.light);
            Draw.text(nodes, pose, font, Component.translatable("oath.fenvatia.sworn"),
                    0, 0, 0.001f, 0.0075f * stamp / 0.34f, stamp * 0.8f, 0xFF9E2B1B, s.light, false);
            pose.popPose();
        }

        pose.popPose();
    }

    // ── the plaque: lawman title, reputation, the hovered bounty ────────────

    private void drawPlaque(State s, PoseStack pose, SubmitNodeCollector nodes) {
        float cx = 1f;            // middle of the board
        float cy = 0.790f;
        float w = 1.220f;
        float h = 0.254f;
        float z0 = 0.008f;        // just off the wall

        // The plaque is fixed to the wall below the posters and, unlike the notice, does not sway
        // or lift.
        Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, cx, cy, w, h, z0,
                0, 56, 48, 10, 0xFFFFFFFF, s.light);

        float z = z0 + 0.0015f;
        float l1 = cy + 0.050f; // primary line
        float l2 = cy - 0.055f; // secondary line

        // ── rank star ──
        int engraved = 0xFF2E1E0A;
        // The rank star sits at the plaque's left end, using the same (ordinal − 1) × 16 cell
        // choice as the poster stars.
        Draw.sprite(nodes, pose, StarLayer.TEXTURE, 64, 32, cx - w / 2 + 0.050f, cy - 0.075f,
                cx - w / 2 + 0.200f, cy + 0.075f, z,
                (s.rank.ordinal() - 1) * 16, 0, 16, 16, 0xFFFFFFFF, s.light);

        float textCx = cx + 0.070f; // the text sits right of the badge
        // Text width excludes the badge area on the left.
        float maxW = w - 0.320f;

        // Null both when nothing is hovered and when the hovered slot is empty; the two cases are
        // told apart below by s.hovered.
        Bounty hovered = s.hovered >= 0 ? s.slots[s.hovered] : null;

        // The order of checks sets what the plaque shows: something to cash in, then the hovered
        // poster, then a hovered empty slot, and otherwise the lawman's title and progress.
        if (s.ready > 0 || s.prisoners > 0) {
            // Something to cash in: prisoners in tow take precedence over ready writs.
            float pulse = 0.5f + 0.5f * Mth.sin(s.time * 0.3f);
            // Pulses between dark and bright gold. At pulse 0.5 each channel is the midpoint,
            // giving 0xFF915800.
            int gold = lerpColor(0xFF6B4300, 0xFFB86E00, pulse);
            Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.collect"),
                    textCx, l1, z, 0.0064f, maxW, gold, s.light, false);
            Component detail = s.prisoners > 0
                    ? Component.translatable("board.fenvatia.prisoners", s.prisoners)
                    : Component.translatable("board.fenvatia.ready", s.ready);
            Draw.text(nodes, pose, font, detail, textCx, l2, z, 0.0050f, maxW, engraved, s.light, false);
        } else if (hovered != null) {
            // The crosshair is on a poster: whether it can be taken, then its reward or trait.
            Rank need = hovered.requiredRank();
            final Component action;
            final int color;
            // A rank that is too low is reported before a full hand; only when both checks pass
            // does it offer to take the poster.
            if (s.rank.ordinal() < need.ordinal()) {
                action = Component.translatable("board.fenvatia.needs_rank", need.title());
                color = 0xFF8A1E12;
            } else if (s.active >= s.rank.maxActive()) {
                action = Component.translatable("board.fenvatia.full_hands", s.active, s.rank.maxActive());
                color = 0xFF8A4A12;
            } else {
                action = Component.translatable("board.fenvatia.take");
                color = 0xFF1F4A16;
            }
            Draw.text(nodes, pose, font, action, textCx, l1, z, 0.0062f, maxW, color, s.light, false);

            // Reward scaled by the rank multiplier; a trait replaces this line.
            double mult = s.rank.rewardMultiplier();
            // Unlike the poster, this reward also applies the rank multiplier. A base of 10 with a
            // rank multiplier of 1.25 and a config multiplier of 2 shows 25, and the result is
            // never below 1.
            int reward = Math.max(1, (int) Math.round(hovered.reward() * mult
                    * DoaConfig.d(DoaConfig.REWARD_MULTIPLIER)));
            Component line = hovered.isFugitive()
                    ? Component.translatable("board.fenvatia.reward_fugitive",
                    reward, hovered.rep(), Currency.name())
                    : hovered.isOutlaw()
                    ? Component.translatable("board.fenvatia.reward_outlaw",
                    reward, hovered.rep(), Currency.name())
                    : Component.translatable("board.fenvatia.reward", reward, hovered.rep(),
                    Currency.name());
            // A trait replaces the reward line with the trait title in its colour, a separator and
            // the trait description.
            if (hovered.trait() != OutlawTrait.NONE) {
                line = Component.empty()
                        .append(hovered.trait().title().copy().withColor(hovered.trait().color))
                        .append(Component.literal(" · "))
                        .append(hovered.trait().description());
            }
            Draw.text(nodes, pose, font, line, textCx, l2, z, 0.0048f, maxW, engraved, s.light, false);
        } else if (s.hovered >= 0) {
            Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.empty"),
                    textCx, l1, z, 0.0060f, maxW, engraved, s.light, false);
            Draw.text(nodes, pose, font,
                    Component.translatable("board.fenvatia.minutes", s.minutesLeft[s.hovered]),
                    textCx, l2, z, 0.0050f, maxW, engraved, s.light, false);
        } else {
            Component name = Component.translatable("board.fenvatia.lawman", s.rank.title(), s.playerName);
            Draw.text(nodes, pose, font, name,
                    textCx, l1, z, 0.0064f, maxW, engraved, s.light, false);

            // MARSHAL has no next rank, so it shows the closed count instead of a progress bar.
            if (s.rank == Rank.MARSHAL) {
                Draw.text(nodes, pose, font,
                        Component.translatable("board.fenvatia.top_rank", s.closed),
                        textCx, l2, z, 0.0048f, maxW, engraved, s.light, false);
            } else {
                Rank next = s.rank.next();
                int from = s.rank.threshold();
                int to = next.threshold();
                // Fraction of the way from this rank's threshold to the next one; with thresholds
                // 100 and 300 and a reputation of 150 it is 0.25. If the next threshold is not
                // above the current one, the bar shows full.
                float frac = to > from ? Mth.clamp((float) (s.rep - from) / (to - from), 0, 1) : 1;
                // Reputation bar toward the next rank, with the numbers beside it.
                float bw = 0.420f;
                // The bar starts at the left edge of the text area, and the progress numbers
                // follow to its right in the space left over.
                float bx = textCx - maxW / 2 + 0.020f;
                Draw.sprite(nodes, pose, ATLAS, AW, AH, bx, l2 - 0.016f, bx + bw, l2 + 0.016f, z,
                        48, 56, 32, 3, 0xFFFFFFFF, s.light);
                Draw.sprite(nodes, pose, ATLAS, AW, AH, bx, l2 - 0.016f, bx + bw * frac, l2 + 0.016f,
                        z + 0.0005f, 48, 60, 32 * frac, 3, 0xFFFFFFFF, s.light);
                Component prog = Component.translatable("board.fenvatia.progress", s.rep, to, next.title());
                Draw.textLeft(nodes, pose, font, prog, bx + bw + 0.025f, l2, z, 0.0044f,
                        maxW - bw - 0.050f, engraved, s.light, false);
            }
        }

        // ── the paid stamp ──
        if (s.cashIn >= 0 && s.cashIn < 40) {
            float k = Mth.clamp(s.cashIn / 5f, 0, 1);
            float size = 0.260f * (2f - easeOut(k));
            pose.pushPose();
            pose.translate(cx + w / 2 - 0.160f, cy + 0.020f, Draw.z(z + 0.004f));
            pose.mulPose(Axis.ZP.rotationDegrees(-12));
            Draw.spriteCentered(nodes, pose, ATLAS, AW, AH, 0, 0, size, size, 0,
                    80, 24, 16, 16, 0xFFFFFFFF, s.light);
            Draw.text(nodes, pose, font, Component.translatable("board.fenvatia.paid"),
                    0, 0, 0.001f, 0.0062f * size / 0.26f, size * 0.8f, 0xFF9E2B1B, s.light, false);
            pose.popPose();
        }
    }

    // ── primitives ─────────────────────────────────────────────────────────

    /** A flat translucent dark quad, sampling a single texel near the atlas corner. */
    private static void shadow(SubmitNodeCollector nodes, PoseStack pose, float x0, float y0, float x1, float y1,
                               float z, int light, int alpha) {
        // Fixed dark brown with the caller's alpha. All four vertices share one UV, so the quad is
        // a flat colour tinted by argb; the UV is the centre of the texel 1.5 pixels in from the
        // far corner, (128 − 1.5) / 128 ≈ 0.988.
        int argb = (alpha << 24) | 0x1A0E06;
        float zz = Draw.z(z);
        nodes.submitCustomGeometry(pose, RenderTypes.entityTranslucent(ATLAS), (p, buf) -> {
            float u = (AW - 1.5f) / AW, v = (AH - 1.5f) / AH;
            buf.addVertex(p, x0, y0, zz).setColor(argb).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light).setNormal(p, 0, 0, 1);
            buf.addVertex(p, x1, y0, zz).setColor(argb).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light).setNormal(p, 0, 0, 1);
            buf.addVertex(p, x1, y1, zz).setColor(argb).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light).setNormal(p, 0, 0, 1);
            buf.addVertex(p, x0, y1, zz).setColor(argb).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(light).setNormal(p, 0, 0, 1);
        });
    }

    /**
     * Cubic ease-out: fast at first and slowing to a stop; t = 0.5 gives 0.875.
     */
    private static float easeOut(float t) {
        float inv = 1 - t;
        return 1 - inv * inv * inv;
    }

    /**
     * Linear per-channel blend of the red, green and blue bytes. Any input alpha is ignored and
     * the result is always fully opaque.
     */
    private static int lerpColor(int a, int b, float t) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int r = (int) (ar + (br - ar) * t);
        int g = (int) (ag + (bg - ag) * t);
        int bl = (int) (ab + (bb - ab) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }

    // ── currency icon: cached per currency id, falling back to the emerald ──

    private static final Identifier EMERALD =
            Identifier.withDefaultNamespace("textures/item/emerald.png");
    /**
     * Static cache shared by every renderer: iconFor is the currency id last resolved and icon its
     * texture, so the resource lookup runs again only when the configured currency changes.
     */
    private static Identifier iconFor = null;
    private static Identifier icon = EMERALD;

    /** The item texture of the configured currency, or the emerald if it has none. */
    private static Identifier currencyIcon() {
        Identifier id = Currency.id();
        if (!id.equals(iconFor)) {
            iconFor = id;
            // The texture is looked for at textures/item/<path>.png in the currency's namespace;
            // if no such resource exists, the emerald is used.
            Identifier tex = Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png");
            icon = Minecraft.getInstance().getResourceManager().getResource(tex).isPresent() ? tex : EMERALD;
        }
        return icon;
    }
}
