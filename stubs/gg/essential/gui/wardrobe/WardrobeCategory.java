package gg.essential.gui.wardrobe;

import java.util.List;

/**
 * Stand-in for Essential's wardrobe categories. The subcategory names stand for those that the
 * cosmetics server sends, which is why the mod translates them by text rather than by class.
 */
public final class WardrobeCategory {
    public static final List<SubCategory> SUBCATEGORIES = List.of(
            new SubCategory("Featured", "FEATURED"),
            new SubCategory("Capes", "CAPES"));

    private WardrobeCategory() {
    }

    public static final class SubCategory {
        private final String fullName;
        private final String compactName;

        SubCategory(String fullName, String compactName) {
            this.fullName = fullName;
            this.compactName = compactName;
        }

        public String getFullName() {
            return fullName;
        }

        public String getCompactName() {
            return compactName;
        }
    }
}
