/*
 * Reads the player's bounty records and lawman data when the screen initialises, then draws a
 * two-page book from them every frame. The `spread` index decides what is drawn: spread 0 shows
 * the summary on the left and entry 0 on the right, and each later spread shows two entries.
 * `turn` clamps the index and `updateButtons` hides the arrow at either end, so the page buttons
 * must exist before either runs. Entry pages pick a portrait by kind of quarry, and every text
 * helper wraps its own scaling in a matrix push and pop so later drawing is not shifted.
 */
package com.fenvatia.client.screen;

import com.fenvatia.Currency;
import com.fenvatia.FenvaTia;
import com.fenvatia.bounty.BountyRecords;
import com.fenvatia.bounty.OutlawTrait;
import com.fenvatia.bounty.VarmintTarget;
import com.fenvatia.client.render.OutlawRenderer;
import com.fenvatia.client.render.PlayerFaces;
import com.fenvatia.client.render.StarLayer;
import com.fenvatia.entity.OutlawLooks;
import com.fenvatia.law.LawmanData;
import com.fenvatia.law.Rank;
import com.fenvatia.registry.ModAttachments;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.PageButton;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * The Bounty Book: the player's closed contracts, read from their
 * {@link com.fenvatia.bounty.BountyRecords} attachment.
 *
 * The first spread holds the lawman's summary on the left and the first
 * entry on the right; every later spread holds two entries, each with a
 * portrait, a stamp telling how the contract ended, and what it paid.
 */
public class BountyBookScreen extends Screen {

    /**
     * The book sheet is 512x256. The open book fills its top-left 300x184 corner, and the frame,
     * stamp and divider are cut from row 192 below it.
     */
    private static final Identifier TEXTURE = FenvaTia.id("textures/gui/bounty_book.png");
    private static final Identifier PILLAGER = Identifier.withDefaultNamespace("textures/entity/illager/pillager.png");
    private static final int TW = 512;
    private static final int TH = 256;
    private static final int BOOK_W = 300;
    private static final int BOOK_H = 184;
    private static final int PAGE_W = 128;

    /**
     * Ink colors are ARGB with full alpha, so they are passed straight to text drawing.
     */
    private static final int INK = 0xFF3A2414;
    private static final int INK_FADED = 0xFF7A6248;
    private static final int INK_RED = 0xFF8E2A1A;
    private static final int INK_GOLD = 0xFF8A5A10;
    private static final int INK_GREEN = 0xFF2E5E22;

    // Tint for the portraits, so they sit on the page like old photographs.
    private static final int SEPIA = 0xFFFFE6BE;

    /**
     * These hold an empty list and the default lawman until init finds a player, so the book still
     * draws with no player.
     */
    private List<BountyRecords.Entry> entries = List.of();
    private LawmanData law = LawmanData.DEFAULT;
    /** 0 is the summary spread; later spreads hold two entries each. */
    private int spread;
    /**
     * These are assigned in init. `updateButtons` reads both, so it cannot run earlier.
     */
    private PageButton back;
    private PageButton forward;

    public BountyBookScreen() {
        super(Component.translatable("book.fenvatia.title"));
    }

    /**
     * Centers the book horizontally.
     */
    private int left() {
        return (width - BOOK_W) / 2;
    }

    /**
     * Centers the book vertically and lifts it 10 px, leaving room for the Done button placed 6 px
     * below the book.
     */
    private int top() {
        return (height - BOOK_H) / 2 - 10;
    }

    @Override
    protected void init() {
        // Data is read again on every call to init, but `spread` is left alone, so the open page
        // survives a rebuild of the widgets.
        var player = Minecraft.getInstance().player;
        if (player != null) {
            entries = player.getData(ModAttachments.BOUNTY_RECORDS).entries();
            law = player.getData(ModAttachments.LAWMAN);
        }

        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> onClose())
                .pos((width - 200) / 2, top() + BOOK_H + 6).width(200).build());

        // Both arrows sit 24 px above the book's bottom and 22 px in from its edges. The forward
        // one also subtracts 23 so its left edge stays inside the right margin.
        back = addRenderableWidget(new PageButton(left() + 22, top() + BOOK_H - 24, false,
                button -> turn(-1), true));
        forward = addRenderableWidget(new PageButton(left() + BOOK_W - 22 - 23, top() + BOOK_H - 24, true,
                button -> turn(1), true));
        updateButtons();
    }

    /**
     * Spread 0 takes one entry, and each later spread takes two. For example, 0 or 1 entries give
     * 1 spread, 2 or 3 entries give 2, and 4 entries give 3, with the last of those spreads half
     * empty.
     */
    private int spreads() {
        return 1 + entries.size() / 2;
    }

    /**
     * The clamp keeps the index in range, so a click past either end leaves the page unchanged.
     */
    private void turn(int by) {
        spread = Mth.clamp(spread + by, 0, spreads() - 1);
        updateButtons();
    }

    private void updateButtons() {
        back.visible = spread > 0;
        forward.visible = spread < spreads() - 1;
    }

    /**
     * Returning false keeps the game running while the book is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        // Copies the 300x184 book region from the sheet's origin to the centered position.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, left(), top(), 0, 0, BOOK_W, BOOK_H, TW, TH);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // `lx` and `rx` are the left edges of the two page text areas, and the right page starts 8
        // px past the spine.
        int lx = left() + 14;
        int rx = left() + BOOK_W / 2 + 8;
        int y = top() + 12;

        if (spread == 0) {
            summary(graphics, lx, y);
            if (entries.isEmpty()) {
                centered(graphics, Component.translatable("book.fenvatia.empty"), rx + PAGE_W / 2, y + 70, INK_FADED, 1f);
            } else {
                entry(graphics, rx, y, 0);
            }
        } else {
            // Spread 0 used index 0, so spread s starts at 2s-1. Spread 1 shows entries 1 and 2,
            // and spread 2 shows entries 3 and 4.
            int first = spread * 2 - 1;
            entry(graphics, lx, y, first);
            if (first + 1 < entries.size()) {
                entry(graphics, rx, y, first + 1);
            }
        }

        // The left page is numbered 2s+1 and the right page 2s+2, so spread 1 reads 3 and 4.
        int pages = spreads() * 2;
        centered(graphics, Component.literal(String.valueOf(spread * 2 + 1)),
                lx + PAGE_W / 2, top() + BOOK_H - 18, INK_FADED, 0.75f);
        if (spread * 2 + 2 <= pages) {
            centered(graphics, Component.literal(String.valueOf(spread * 2 + 2)),
                    rx + PAGE_W / 2, top() + BOOK_H - 18, INK_FADED, 0.75f);
        }
    }

    // --- summary page --------------------------------------------------------

    private void summary(GuiGraphicsExtractor graphics, int x, int y) {
        // With no player the "kept by" name is empty.
        var player = Minecraft.getInstance().player;
        int cx = x + PAGE_W / 2;

        centered(graphics, Component.translatable("book.fenvatia.heading"), cx, y + 2, INK_RED, 1.35f);
        String name = player != null ? player.getPlainTextName() : "";
        centered(graphics, Component.translatable("book.fenvatia.kept_by", name), cx, y + 18, INK_FADED, 0.8f);

        // Rank badge, from the same sheet the chest layer uses.
        var rank = law.rank();
        if (rank != Rank.NONE) {
            // The badge takes the rank's 16x16 column, `(ordinal-1)*16`, from the 64x32 star sheet
            // and draws it at 24x24. `Rank.NONE` is skipped because its column would be negative.
            graphics.blit(RenderPipelines.GUI_TEXTURED, StarLayer.TEXTURE, cx - 12, y + 28,
                    (rank.ordinal() - 1) * 16, 0, 24, 24, 16, 16, 64, 32);
        }
        // ORing in full alpha makes the rank's RGB color draw opaque.
        centered(graphics, rank.title().copy(), cx, y + 55, 0xFF000000 | rank.color(), 1f);

        // Tally the entries by kind and total what they paid.
        int dead = 0;
        // Bandits are split by their alive flag. Anything that is neither a bandit nor a fugitive
        // counts as a varmint. Pay is summed over every entry.
        int alive = 0;
        int varmints = 0;
        int fugitives = 0;
        int emeralds = 0;
        for (var entry : entries) {
            emeralds += entry.paid();
            if (entry.isBandit()) {
                if (entry.alive()) {
                    alive++;
                } else {
                    dead++;
                }
            } else if (entry.isFugitive()) {
                fugitives++;
            } else {
                varmints++;
            }
        }

        divider(graphics, cx, y + 67);
        // Each call to `line` returns the next baseline 9 px lower, so the stats stack without
        // fixed offsets.
        int ly = y + 73;
        ly = line(graphics, x + 4, ly, Component.translatable("book.fenvatia.rep", law.reputation()), INK);
        ly = line(graphics, x + 4, ly, Component.translatable("book.fenvatia.closed", law.closed()), INK);
        ly = line(graphics, x + 4, ly, Component.translatable("book.fenvatia.outlaws", dead, alive), INK);
        ly = line(graphics, x + 4, ly, Component.translatable("book.fenvatia.varmints", varmints), INK);
        ly = line(graphics, x + 4, ly, Component.translatable("book.fenvatia.fugitives", fugitives), INK);
        ly = line(graphics, x + 4, ly, Component.translatable("book.fenvatia.earned", emeralds), INK_GREEN);

        // Notoriety, then either the wanted notice or what the level means.
        var notoriety = law.notorietyLevel();
        // The notoriety line gets 3 px of extra gap.
        ly = line(graphics, x + 4, ly + 3, Component.translatable("book.fenvatia.notoriety",
                notoriety.title().copy().withColor(notoriety.color)), INK);
        if (law.isWanted()) {
            centered(graphics, Component.translatable("book.fenvatia.wanted"), cx, ly + 2, INK_RED, 1f);
        } else {
            // The key is built from the enum name, lowercased with `Locale.ROOT` so it does not
            // change with the system language.
            var meaning = Component.translatable("book.fenvatia.notoriety." + notoriety.name().toLowerCase(Locale.ROOT));
            // This text is cut to two lines so it stays above the page number.
            wrapped(graphics, meaning, x + 4, ly, PAGE_W - 8, INK_FADED, 0.75f);
        }
    }

    // --- entry page ----------------------------------------------------------

    private void entry(GuiGraphicsExtractor graphics, int x, int y, int index) {
        // Skips indexes outside the list, such as the empty right page of a final spread with an
        // odd entry out.
        if (index < 0 || index >= entries.size()) {
            return;
        }
        var entry = entries.get(index);
        int cx = x + PAGE_W / 2;

        // Entries are numbered counting down from the total.
        int number = entries.size() - index;
        centered(graphics, Component.translatable("book.fenvatia.entry", number, entry.day()),
                cx, y + 2, INK_FADED, 0.75f);

        // Portrait frame, then the portrait for the kind of quarry.
        int fx = cx - 30;
        int fy = y + 12;
        // The 60x60 frame comes from sheet position (0,192), and each portrait is centered 30 px
        // down, in its middle.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, fx, fy, 0, 192, 60, 60, TW, TH);
        if (entry.isBandit()) {
            outlawPortrait(graphics, entry, cx, fy + 30);
        } else if (entry.isFugitive()) {
            playerPortrait(graphics, entry, cx, fy + 30);
        } else {
            varmintPortrait(graphics, entry, cx, fy + 30);
        }

        // Tilted stamp across the frame telling how the contract ended.
        String stamp = entry.isVarmint() ? "cleared" : entry.isFugitive() ? "justice" : entry.alive() ? "alive" : "dead";
        int stampColor = entry.isVarmint() || entry.alive() ? 0xFF2E6E2A : 0xFFA8261A;
        // Rotates by -0.22 radians about a point in the frame's lower right. The 56x20 stamp
        // backing is centered on that point and tinted the stamp color.
        graphics.pose().pushMatrix();
        graphics.pose().translate(cx + 22, fy + 50);
        graphics.pose().rotate(-0.22f);
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, -28, -10, 64, 192, 56, 20, TW, TH, stampColor);
        var stampText = Component.translatable("book.fenvatia.stamp." + stamp);
        // Scaling comes after the backing blit, so it enlarges only the text. Measuring width in
        // unscaled units and drawing at -sw/2 keeps the text centered on the stamp.
        graphics.pose().scale(1.15f, 1.15f);
        int sw = font.width(stampText);
        graphics.text(font, stampText, -sw / 2, -4, stampColor, false);
        graphics.pose().popMatrix();

        int ty = fy + 66;
        if (entry.isVarmint()) {
            var varmint = VarmintTarget.byId(entry.target());
            // An unknown varmint id falls back to the raw path of its identifier.
            var what = varmint != null ? varmint.plural(entry.count()) : Component.literal(entry.target().getPath());
            centered(graphics, Component.translatable("book.fenvatia.varmint_line", entry.count()),
                    cx, ty, INK_FADED, 0.8f);
            centered(graphics, what.copy(), cx, ty + 9, INK, 1f);
            ty += 22;
        } else {
            // A nickname is shown in curly quotes only when present, and it pushes the name down 9
            // px.
            if (!entry.nickname().isEmpty()) {
                centered(graphics, Component.literal("“" + entry.nickname() + "”"), cx, ty, INK_RED, 0.9f);
                ty += 9;
            }
            centered(graphics, Component.literal(entry.name()), cx, ty, INK, 1f);
            ty += 12;
        }

        // Tier as filled and empty stars, out of three.
        String stars = "★".repeat(Math.max(0, Math.min(3, entry.tier())))
                + "☆".repeat(Math.max(0, 3 - entry.tier()));
        centered(graphics, Component.literal(stars), cx, ty, INK_GOLD, 1f);
        ty += 11;
        if (entry.trait() != OutlawTrait.NONE) {
            centered(graphics, entry.trait().title().copy(), cx, ty,
                    0xFF000000 | entry.trait().color, 0.9f);
            ty += 10;
        }

        divider(graphics, cx, ty + 1);
        ty += 8;
        // Uses the same order of checks as the stamp.
        Component how = entry.isVarmint() ? Component.translatable("book.fenvatia.how.cleared")
                : entry.isFugitive() ? Component.translatable("book.fenvatia.how.fugitive")
                : entry.alive() ? Component.translatable("book.fenvatia.how.alive")
                : Component.translatable("book.fenvatia.how.dead");
        centered(graphics, how, cx, ty, INK_FADED, 0.8f);
        // Shows emeralds paid, reputation gained and the currency name on one line.
        centered(graphics, Component.translatable("book.fenvatia.paid",
                entry.paid(), entry.rep(), Currency.name()), cx, ty + 10, INK_GREEN, 0.85f);
    }

    /**
     * The outlaw's head and hat, drawn flat from their skin at 3 px per
     * model unit and centered vertically on {@code cy}.
     */
    private void outlawPortrait(GuiGraphicsExtractor graphics, BountyRecords.Entry entry, int cx, int cy) {
        // Model y grows downward, so the hat parts have negative y. The face overlay ends at y 2,
        // which is why `bottom` is 2.
        Identifier skin = OutlawRenderer.skin(entry.skin());

        int texSize = OutlawLooks.TEX;
        var hat = OutlawLooks.parts(OutlawLooks.hat(entry.skin()));

        // Total height from the hat's top down to the chin, to center it.
        float brimTop = OutlawLooks.BRIM_TOP;
        float crownTop = brimTop - hat.crown().h();
        float top = hat.top() != null ? crownTop - hat.top().h() : crownTop;
        float bottom = 2f;
        int px = 3;
        // Puts the middle of the top-to-bottom span on `cy`. For example, a hat reaching y -16
        // gives a midpoint of -7, which is -21 px at scale 3, so `originY` is cy+21.
        int originY = Math.round(cy - (bottom + top) * px / 2f);

        // Pillager face, the outlaw's own face layer over it, then the nose.
        part(graphics, PILLAGER, 64, 64, cx, originY, px, -4, -10, 8, 10, 8, 8);
        part(graphics, skin, texSize, texSize, cx, originY, px, -4, -10, 8, 12, 40, 8);
        part(graphics, PILLAGER, 64, 64, cx, originY, px, -1, -3, 2, 4, 26, 2);
        var crown = hat.crown();
        part(graphics, skin, texSize, texSize, cx, originY, px, -crown.w() / 2f, crownTop, crown.w(), crown.h(), crown.frontU(), crown.frontV());
        if (hat.top() != null) {
            var topBox = hat.top();
            part(graphics, skin, texSize, texSize, cx, originY, px, -topBox.w() / 2f, crownTop - topBox.h(), topBox.w(), topBox.h(), topBox.frontU(), topBox.frontV());
        }
        var brim = hat.brim();
        part(graphics, skin, texSize, texSize, cx, originY, px, -brim.w() / 2f, brimTop, brim.w(), brim.h(), brim.frontU(), brim.frontV());
    }

    /** One model-unit box from a flat texture at its face, at portrait scale. */
    private void part(GuiGraphicsExtractor graphics, Identifier tex, int tw, int th, int cx, int originY,
                      int px, float x, float y, float w, float h, float u, float v) {
        // Converts model units to pixels and rounds. At px 3, a box at x -4 that is 8 wide lands
        // at cx-12 and is 24 px wide, sampled from an 8-texel-wide region.
        int x0 = Math.round(cx + x * px);
        int y0 = Math.round(originY + y * px);
        graphics.blit(RenderPipelines.GUI_TEXTURED, tex, x0, y0, u, v,
                Math.round(w * px), Math.round(h * px), Math.round(w), Math.round(h),
                tw, th, SEPIA);
    }

    /** The fugitive's face and hat layer from their skin. */
    private void playerPortrait(GuiGraphicsExtractor graphics, BountyRecords.Entry entry, int cx, int cy) {
        // Without a stored profile, only the empty frame shows.
        if (entry.fugitive().isEmpty()) {
            return;
        }
        Identifier skin = PlayerFaces.skin(entry.fugitive().get());
        // The 8x8 face at (8,8) is drawn at 40x40. The hat layer at (40,8) is drawn at 42x42, one
        // pixel larger on each side, so it overhangs the face.
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin, cx - 20, cy - 20, 8, 8, 40, 40, 8, 8, 64, 64, SEPIA);
        graphics.blit(RenderPipelines.GUI_TEXTURED, skin, cx - 21, cy - 21, 40, 8, 42, 42, 8, 8, 64, 64, SEPIA);
    }

    /** The varmint's face, cropped from its texture. */
    private void varmintPortrait(GuiGraphicsExtractor graphics, BountyRecords.Entry entry, int cx, int cy) {
        VarmintTarget varmint = VarmintTarget.byId(entry.target());
        if (varmint == null) {
            return;
        }
        // Whole-number scale to about 40 px, never below 2.
        int scale = Math.max(2, 40 / Math.max(varmint.faceW, varmint.faceH));
        int w = varmint.faceW * scale;
        int h = varmint.faceH * scale;
        graphics.blit(RenderPipelines.GUI_TEXTURED, varmint.texture,
                cx - w / 2, cy - h / 2, varmint.faceU, varmint.faceV, w, h,
                varmint.faceW, varmint.faceH, varmint.texW, varmint.texH, SEPIA);
        // The hat layer is read 32 texels to the right of the face, at the same size.
        if (varmint.hatLayer) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, varmint.texture,
                    cx - w / 2, cy - h / 2, varmint.faceU + 32, varmint.faceV,
                    w, h, varmint.faceW, varmint.faceH, varmint.texW, varmint.texH, SEPIA);
        }
    }

    // --- text primitives -----------------------------------------------------

    private void centered(GuiGraphicsExtractor graphics, Component text, int cx, int y, int color, float scale) {
        // Translates then scales, so `w` is in unscaled font units and drawing at -w/2 centers the
        // text on `cx`.
        graphics.pose().pushMatrix();
        graphics.pose().translate(cx, y);
        graphics.pose().scale(scale, scale);
        int w = font.width(text);
        // `max` is the page width in scaled units. At scale 1.35 it is about 94.8, so a 120-unit
        // heading gets an extra factor of about 0.79 and ends up about 128 px wide.
        float max = PAGE_W / scale; // shrink to fit the page width
        if (w > max) {
            float s = max / w;
            graphics.pose().scale(s, s);
        }
        graphics.text(font, text, -w / 2, 0, color, false);
        graphics.pose().popMatrix();
    }

    private int line(GuiGraphicsExtractor graphics, int x, int y, Component text, int color) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(0.85f, 0.85f);
        graphics.text(font, text, 0, 0, color, false);
        graphics.pose().popMatrix();
        // Returns the next baseline so callers can chain lines.
        return y + 9;
    }

    private void wrapped(GuiGraphicsExtractor graphics, Component text, int x, int y, int width, int color, float scale) {
        // Splits at width/scale because the text is scaled down afterwards. A width of 120 at
        // scale 0.75 allows 160 units per line. At most two lines are drawn, 8 px apart.
        var lines = font.split(text, (int) (width / scale));
        for (int i = 0; i < lines.size() && i < 2; i++) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y + i * 8);
            graphics.pose().scale(scale, scale);
            graphics.text(font, lines.get(i), 0, 0, color, false);
            graphics.pose().popMatrix();
        }
    }

    private void divider(GuiGraphicsExtractor graphics, int cx, int y) {
        // Draws the 48x5 rule from sheet position (128,192), centered on `cx`.
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, cx - 24, y, 128, 192, 48, 5, TW, TH);
    }
}
