/*
 * Adds a language button to a sidebar, with a scrollable dropdown listing every
 * LanguageConfig.Language value as a small colored icon and its display name. attach builds the
 * component tree once. After that, clicks, scrolls and changes to the minimal state drive
 * everything through listeners that update LanguageConfig, the button label and icon, and the
 * visible rows. Rows and labels are stored in the same order as Language.values(), and
 * scrollOffset picks which four of them are shown.
 */
package ru.zalnebex.essentialrussian.ui;

import gg.essential.elementa.UIComponent;
import gg.essential.elementa.components.UIBlock;
import gg.essential.elementa.components.UIContainer;
import gg.essential.elementa.components.UIText;
import gg.essential.elementa.constraints.CenterConstraint;
import gg.essential.elementa.constraints.PixelConstraint;
import gg.essential.elementa.constraints.SiblingConstraint;
import gg.essential.gui.elementa.state.v2.State;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ru.zalnebex.essentialrussian.LanguageConfig;

public final class EssentialLanguageSelector {
    /**
     * Rows shown at once; the dropdown height, scroll limit and thumb travel are all derived from
     * it.
     */
    private static final int VISIBLE_ROWS = 4;
    private static final int ROW_HEIGHT = 18;
    private static final int DROPDOWN_WIDTH = 120;
    private static final Color BUTTON = new Color(40, 45, 50, 240);
    private static final Color BUTTON_HOVER = new Color(68, 74, 80, 245);
    private static final Color SELECTED = new Color(50, 57, 64, 245);
    private static final Color ACCENT = new Color(90, 169, 214);
    private static final Color TEXT = new Color(240, 243, 245);

    private final UIContainer sidebar;
    private final State<Boolean> minimal;
    private final UIBlock button = new UIBlock(BUTTON);
    private final UIContainer selectedFlag = new UIContainer();
    private final UIText selectedText = new UIText("");
    private final UIBlock dropdown = new UIBlock(new Color(16, 19, 22, 248));
    private final UIBlock thumb = new UIBlock(new Color(120, 131, 141));
    private final List<UIBlock> rows = new ArrayList<>();
    private final List<UIText> rowTexts = new ArrayList<>();
    /**
     * Index in Language.values() of the first visible row, clamped to between 0 and
     * maximumOffset().
     */
    private int scrollOffset;
    private boolean open;
    /**
     * Lets setOpen call setFloating only when the floating state actually changes.
     */
    private boolean floatingRegistered;

    private EssentialLanguageSelector(UIContainer sidebar, State<Boolean> minimal) {
        this.sidebar = sidebar;
        this.minimal = minimal;
        // Scrolls so the current language is the last visible row: ordinal 6 gives 6 - 4 + 1 = 3,
        // showing rows 3 to 6, while small ordinals clamp to 0.
        this.scrollOffset = clamp(LanguageConfig.get().ordinal() - VISIBLE_ROWS + 1, 0, maximumOffset());
        build();
    }

    /**
     * The instance is not stored; it stays reachable through the listeners that build registers.
     */
    public static void attach(UIContainer sidebar, State<Boolean> minimal) {
        new EssentialLanguageSelector(sidebar, minimal);
    }

    private void build() {
        button.setComponentName("Essential Localizer language selector");
        // Aligned from the parent's right edge and stacked 4 pixels below the previous sibling.
        button.setX(new PixelConstraint(0f, true, false));
        button.setY(new SiblingConstraint(4f));
        button.setWidth(new PixelConstraint(isMinimal() ? 20f : 80f));
        button.setHeight(new PixelConstraint(20f));
        button.setChildOf(sidebar);

        UIBlock accent = new UIBlock(ACCENT);
        place(accent, 1f, 1f, 2f, 18f, button);

        place(selectedFlag, isMinimal() ? 5f : 6f, 7f, 10f, 6f, button);
        selectedText.setColor(TEXT);
        selectedText.setX(new PixelConstraint(21f));
        selectedText.setY(new CenterConstraint());
        selectedText.setChildOf(button);

        button.onMouseEnterRunnable(() -> button.setColor(BUTTON_HOVER));
        button.onMouseLeaveRunnable(() -> button.setColor(BUTTON));
        button.onMouseClickConsumer(event -> {
            event.stopPropagation();
            setOpen(!open);
        });

        // The dropdown is a child of the button, so its Y offsets are relative to the button's
        // top.
        dropdown.setX(new PixelConstraint(0f, true, false));
        dropdown.setY(new PixelConstraint(22f));
        dropdown.setWidth(new PixelConstraint(DROPDOWN_WIDTH));
        dropdown.setHeight(new PixelConstraint(VISIBLE_ROWS * ROW_HEIGHT));
        dropdown.setChildOf(button);
        dropdown.onMouseScrollConsumer(event -> {
            event.stopPropagation();
            // A positive wheel delta moves up one row and any other delta moves down one; scrollBy
            // clamps the result.
            scrollBy(event.getDelta() > 0 ? -1 : 1);
        });

        LanguageConfig.Language[] languages = LanguageConfig.Language.values();
        for (int index = 0; index < languages.length; index++) {
            LanguageConfig.Language language = languages[index];
            UIBlock row = new UIBlock(language == LanguageConfig.get() ? SELECTED : BUTTON);
            row.setX(new PixelConstraint(0f));
            row.setWidth(new PixelConstraint(DROPDOWN_WIDTH));
            row.setHeight(new PixelConstraint(ROW_HEIGHT));
            row.setChildOf(dropdown);
            addFlag(language, row, 6f, 6f);
            UIText text = new UIText(language.displayName());
            text.setColor(TEXT);
            text.setX(new PixelConstraint(21f));
            text.setY(new CenterConstraint());
            text.setChildOf(row);
            row.onMouseEnterRunnable(() -> row.setColor(BUTTON_HOVER));
            // The leave listener recomputes the color from LanguageConfig.get(), so a later
            // selection is honored.
            row.onMouseLeaveRunnable(() -> row.setColor(language == LanguageConfig.get() ? SELECTED : BUTTON));
            row.onMouseClickConsumer(event -> {
                event.stopPropagation();
                select(language);
            });
            // Both lists follow Language.values() order, which refreshLanguageNames and updateRows
            // index into directly.
            rows.add(row);
            rowTexts.add(text);
        }

        UIBlock track = new UIBlock(new Color(24, 28, 32, 220));
        // The track spans y 3 to 69 inside the 72-pixel dropdown, and the 22-pixel thumb moves
        // along it.
        place(track, 115f, 3f, 3f, VISIBLE_ROWS * ROW_HEIGHT - 6f, dropdown);
        thumb.setX(new PixelConstraint(114f));
        thumb.setWidth(new PixelConstraint(5f));
        thumb.setHeight(new PixelConstraint(22f));
        thumb.setChildOf(dropdown);
        thumb.onMouseClickConsumer(event -> {
            event.stopPropagation();
            // A thumb click only steps one row down, and does nothing at the last offset.
            scrollBy(1);
        });

        // The listener is tied to the button and returns Unit because the callback is a Kotlin
        // function.
        minimal.onSetValue(button, value -> {
            applyLayout(Boolean.TRUE.equals(value));
            return Unit.INSTANCE;
        });
        // Sets the initial label, icon, rows and thumb, then hides the dropdown until the first
        // click.
        refreshSelected();
        updateRows();
        setOpen(false);
    }

    private void applyLayout(boolean compact) {
        button.setWidth(new PixelConstraint(compact ? 20f : 80f));
        selectedFlag.setX(new PixelConstraint(compact ? 5f : 6f));
        // Compact mode hides the label and centers the 10-pixel icon in the 20-pixel button at x
        // 5.
        if (compact) selectedText.hide();
        else selectedText.unhide(false);
    }

    private void select(LanguageConfig.Language language) {
        // The config is written first because every refresh below reads the selection back from
        // LanguageConfig.get().
        LanguageConfig.set(language);
        refreshSelected();
        refreshLanguageNames();
        updateRows();
        setOpen(false);
    }

    private void refreshLanguageNames() {
        // Re-reads each row label from displayName() after a selection; rowTexts index i matches
        // values()[i].
        LanguageConfig.Language[] languages = LanguageConfig.Language.values();
        for (int index = 0; index < rowTexts.size(); index++) {
            rowTexts.get(index).setText(languages[index].displayName());
        }
    }

    private void refreshSelected() {
        selectedText.setText(LanguageConfig.get().displayName());
        // Old icon blocks are removed first, or each refresh would stack another icon.
        selectedFlag.clearChildren();
        addFlag(LanguageConfig.get(), selectedFlag, 0f, 0f);
        applyLayout(isMinimal());
    }

    private void setOpen(boolean value) {
        if (value) {
            // Open downwards if there is room below the button, otherwise open upwards
            float spaceBelow = rootOf(button).getBottom() - button.getBottom();
            // It needs 76 pixels below the button (72 of rows plus margin) to open at y 22, just
            // under the 20-pixel button; otherwise it sits at y -74, ending 2 pixels above it.
            dropdown.setY(new PixelConstraint(spaceBelow >= VISIBLE_ROWS * ROW_HEIGHT + 4f ? 22f : -(VISIBLE_ROWS * ROW_HEIGHT + 2f)));
            dropdown.unhide(true);
            if (!floatingRegistered) {
                dropdown.setFloating(true);
                floatingRegistered = true;
            }
        } else {
            if (floatingRegistered) {
                dropdown.setFloating(false);
                floatingRegistered = false;
            }
            dropdown.hide(true);
        }
        // The button click toggles from this value, so it is set after either branch.
        open = value;
    }

    private void scrollBy(int amount) {
        scrollOffset = clamp(scrollOffset + amount, 0, maximumOffset());
        updateRows();
    }

    private void updateRows() {
        for (int index = 0; index < rows.size(); index++) {
            UIBlock row = rows.get(index);
            // Rows from scrollOffset to scrollOffset + 3 are shown; with offset 3, row 5 lands at
            // (5 - 3) * 18 = 36.
            boolean visible = index >= scrollOffset && index < scrollOffset + VISIBLE_ROWS;
            if (visible) {
                row.setY(new PixelConstraint((index - scrollOffset) * ROW_HEIGHT));
                // Recolored here too, since hovering or a new selection can leave a stale color.
                row.setColor(LanguageConfig.Language.values()[index] == LanguageConfig.get() ? SELECTED : BUTTON);
                row.unhide(false);
            } else {
                row.hide();
            }
        }
        // Track height minus thumb height
        int travel = VISIBLE_ROWS * ROW_HEIGHT - 6 - 22;
        // Zero maximumOffset is special-cased to avoid division by zero. Otherwise offset 0 maps
        // to y 3 and the last offset to y 47, so the thumb's bottom meets the track's at 69;
        // offset 2 of 4 gives 3 + 44 * 2 / 4 = 25.
        int thumbY = 3 + (maximumOffset() == 0 ? 0 : travel * scrollOffset / maximumOffset());
        thumb.setY(new PixelConstraint(thumbY));
    }

    private boolean isMinimal() {
        // Reads without subscribing; changes already arrive through the onSetValue listener.
        return Boolean.TRUE.equals(minimal.getUntracked());
    }

    private int maximumOffset() {
        // Negative with fewer than four languages; clamp then pins offsets to 0, because the
        // minimum wins.
        return LanguageConfig.Language.values().length - VISIBLE_ROWS;
    }

    private static int clamp(int value, int minimum, int maximum) {
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * Climbs parents to the top component; the self-parent check stops the loop on a component
     * that is its own parent.
     */
    private static UIComponent rootOf(UIComponent component) {
        UIComponent current = component;
        while (current.getHasParent()) {
            UIComponent parent = current.getParent();
            if (parent == current) break;
            current = parent;
        }
        return current;
    }

    private static void place(UIComponent component, float x, float y, float width, float height, UIComponent parent) {
        component.setX(new PixelConstraint(x));
        component.setY(new PixelConstraint(y));
        component.setWidth(new PixelConstraint(width));
        component.setHeight(new PixelConstraint(height));
        component.setChildOf(parent);
    }

    /**
     * Builds a 10x6 icon of solid blocks at x,y in parent; blocks added after a fill are drawn
     * over it.
     */
    private static void addFlag(LanguageConfig.Language language, UIComponent parent, float x, float y) {
        UIContainer flag = new UIContainer();
        place(flag, x, y, 10f, 6f, parent);
        switch (language) {
            case RUSSIAN -> horizontal(flag, 0xFFFFFF, 0x2457D6, 0xD52B2B);
            case UKRAINIAN -> halves(flag, 0x1F5AA6, 0xFFD735);
            case BELARUSIAN -> horizontal(flag, 0xD52B2B, 0xD52B2B, 0x2C8B45);
            case KAZAKH -> {
                solid(flag, 0x35AFC1);
                place(new UIBlock(new Color(0xFFD34A)), 4f, 2f, 2f, 2f, flag);
            }
            case POLISH -> halves(flag, 0xFFFFFF, 0xDC2743);
            case TURKISH -> {
                solid(flag, 0xD31F36);
                place(new UIBlock(Color.WHITE), 3f, 1f, 2f, 4f, flag);
            }
            case PORTUGUESE_BRAZIL -> {
                solid(flag, 0x249447);
                place(new UIBlock(new Color(0xFFD43B)), 3f, 1f, 4f, 4f, flag);
            }
            case SPANISH -> horizontal(flag, 0xC60B1E, 0xFFC400, 0xC60B1E);
            case GERMAN -> horizontal(flag, 0x171717, 0xDD1F2D, 0xFFCE3A);
            case FRENCH -> vertical(flag, 0x244A9B, 0xFFFFFF, 0xED2939);
            case CHINESE_SIMPLIFIED -> {
                solid(flag, 0xDE2910);
                place(new UIBlock(new Color(0xFFDE00)), 2f, 1f, 1f, 1f, flag);
            }
            // Any language without its own case gets a fill with two crossed bars, wide ones first
            // and narrower ones over them.
            default -> {
                solid(flag, 0x17356F);
                place(new UIBlock(Color.WHITE), 4f, 0f, 2f, 6f, flag);
                place(new UIBlock(Color.WHITE), 0f, 2f, 10f, 2f, flag);
                place(new UIBlock(new Color(0xD52B2B)), 4f, 0f, 1f, 6f, flag);
                place(new UIBlock(new Color(0xD52B2B)), 0f, 2f, 10f, 1f, flag);
            }
        }
    }

    private static void solid(UIComponent flag, int color) {
        place(new UIBlock(new Color(color)), 0f, 0f, 10f, 6f, flag);
    }

    private static void halves(UIComponent flag, int top, int bottom) {
        place(new UIBlock(new Color(top)), 0f, 0f, 10f, 3f, flag);
        place(new UIBlock(new Color(bottom)), 0f, 3f, 10f, 3f, flag);
    }

    private static void horizontal(UIComponent flag, int top, int middle, int bottom) {
        place(new UIBlock(new Color(top)), 0f, 0f, 10f, 2f, flag);
        place(new UIBlock(new Color(middle)), 0f, 2f, 10f, 2f, flag);
        place(new UIBlock(new Color(bottom)), 0f, 4f, 10f, 2f, flag);
    }

    /**
     * Columns 3, 4 and 3 pixels wide, filling the 10-pixel width.
     */
    private static void vertical(UIComponent flag, int left, int middle, int right) {
        place(new UIBlock(new Color(left)), 0f, 0f, 3f, 6f, flag);
        place(new UIBlock(new Color(middle)), 3f, 0f, 4f, 6f, flag);
        place(new UIBlock(new Color(right)), 7f, 0f, 3f, 6f, flag);
    }
}
