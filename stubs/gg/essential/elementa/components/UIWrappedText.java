package gg.essential.elementa.components;

/**
 * Stand-in for Elementa's UIWrappedText: text broken into lines at spaces so that each line fits
 * the component's width, 6 px a character and 9 px a line.
 */
public class UIWrappedText extends UIText {
    public UIWrappedText(String text) {
        super(text);
    }

    @Override
    public void draw() {
        String text = textState.get();
        int perLine = Math.max(1, (int) (getWidth() / 6f));
        StringBuilder line = new StringBuilder();
        float top = getTop();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                printLine(line.toString(), top);
                top += 9f;
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        printLine(line.toString(), top);
    }
}
