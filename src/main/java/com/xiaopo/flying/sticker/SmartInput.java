/*
 * Holds the values of a text sticker (text, colour, typeface, alignment and four style flags) and
 * edits them in a dialog. show inflates the input layout, fills each control from the fields, and
 * on OK writes the controls back into the fields before running the caller's callback, which
 * StickerView uses to build or update a TextSticker. Typefaces come from a static cache keyed by
 * asset path, so the same path always yields the same Typeface object. show relies on that to find
 * the current font in the spinner by identity.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.xiaopo.flying.views.ColorSeekBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The values of the text input dialog, which also shows it.
 */
public class SmartInput {
    /**
     * Fonts by asset path, loaded once so that a sticker's typeface can be matched to its file.
     */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    /**
     * Asset folder listed for the font spinner; when null the spinner offers only Default.
     */
    String fontDirectory;
    String text = "";
    int textColor = 0xFF000000;
    Typeface typeface = Typeface.DEFAULT;
    /**
     * 0 left, 1 centre, 2 right.
     */
    int textAlignment = 1;
    boolean boldText, italicText, underlineText, strikeThruText;

    /**
     * Loads a font from assets on first request and caches it for the process, so later calls with
     * the same path return the identical instance and do not reload the file.
     */
    static Typeface font(Context context, String assetPath) {
        Typeface typeface = FONTS.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            FONTS.put(assetPath, typeface);
        }
        return typeface;
    }

    public void setFontDirectory(String fontDirectory) {
        this.fontDirectory = fontDirectory;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Must be 0, 1 or 2: it is used both as the alignment spinner's position and as an index into
     * TextSticker's alignment table.
     */
    public void setTextAlignment(int textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setBoldText(boolean boldText) {
        this.boldText = boldText;
    }

    public void setItalicText(boolean italicText) {
        this.italicText = italicText;
    }

    public void setUnderlineText(boolean underlineText) {
        this.underlineText = underlineText;
    }

    public void setStrikeThruText(boolean strikeThruText) {
        this.strikeThruText = strikeThruText;
    }

    /**
     * Shows the dialog filled in from these values. OK with some text stores the dialog's values
     * here and runs onOk.
     */
    void show(final Context context, final Runnable onOk) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sticker_input, null);
        final EditText textView = view.findViewById(R.id.stickerInputText);
        textView.setText(text);
        final List<String> fonts = new ArrayList<>();
        fonts.add("Default");
        // A failed listing is ignored, leaving only Default in the spinner.
        try {
            if (fontDirectory != null) {
                fonts.addAll(Arrays.asList(context.getAssets().list(fontDirectory)));
            }
        } catch (IOException ignored) {
        }
        // Index 0 (Default) stays selected when the typeface matches no font in the folder, for
        // example Typeface.DEFAULT itself. Matching by == works because font() returns the cached
        // instance; the loop also loads every listed font into the cache.
        int selected = 0;
        for (int i = 1; i < fonts.size(); i++) {
            if (font(context, fontDirectory + "/" + fonts.get(i)) == typeface) {
                selected = i;
            }
        }
        final Spinner fontView = spinner(view, R.id.stickerInputFont, fonts, selected);
        final Spinner alignView = spinner(view, R.id.stickerInputAlign, Arrays.asList("Left", "Centre", "Right"), textAlignment);
        ((ColorSeekBar) view.findViewById(R.id.stickerInputColor)).setOnColorChangeListener(color -> textColor = color);
        final CheckBox bold = check(view, R.id.stickerInputBold, boldText);
        final CheckBox italic = check(view, R.id.stickerInputItalic, italicText);
        final CheckBox underline = check(view, R.id.stickerInputUnderline, underlineText);
        final CheckBox strike = check(view, R.id.stickerInputStrike, strikeThruText);
        // Cancel discards the text, font, alignment and checkbox changes, but the colour bar has
        // already written textColor as it was touched.
        new AlertDialog.Builder(context).setView(view).setNegativeButton("Cancel", null)
                .setPositiveButton("OK", (dialog, which) -> {
                    text = textView.getText().toString();
                    int position = fontView.getSelectedItemPosition();
                    // Position 0 is the Default entry; any other position is a file name joined to
                    // the font folder, giving the same cache key as the matching loop above.
                    typeface = position == 0 ? Typeface.DEFAULT : font(context, fontDirectory + "/" + fonts.get(position));
                    textAlignment = alignView.getSelectedItemPosition();
                    boldText = bold.isChecked();
                    italicText = italic.isChecked();
                    underlineText = underline.isChecked();
                    strikeThruText = strike.isChecked();
                    // With empty text the values are still stored, but onOk does not run, so no
                    // sticker is created or updated.
                    if (!text.isEmpty()) {
                        onOk.run();
                    }
                }).show();
    }

    private static Spinner spinner(View view, int id, List<String> items, int selected) {
        Spinner spinner = view.findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        return spinner;
    }

    private static CheckBox check(View view, int id, boolean checked) {
        CheckBox box = view.findViewById(id);
        box.setChecked(checked);
        return box;
    }
}
