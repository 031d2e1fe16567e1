/*
 * Holds one positioned, styled block of text and its timing list. Gson reads it from JSON, and it
 * is passed between Android components as a Parcelable. Gson fills the fields by their serialized
 * names. Private adapters turn comma-separated strings into a Position and into packed color ints,
 * recording parse failures to Crashlytics and falling back to defaults. The Parcel constructor
 * must read the fields in exactly the order writeToParcel writes them.
 */
package com.quasadex.bookshelf.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

public class Text implements Parcelable {
  public static final Creator<Text> CREATOR = new Creator<Text>() {
    @Override
    public Text createFromParcel(Parcel in) {
      return new Text(in);
    }

    @Override
    public Text[] newArray(int size) {
      return new Text[size];
    }
  };

  /**
   * Timed segments of this block, in order; the page player walks them by index as the audio
   * position advances.
   */
  @SerializedName("timing")
  private List<Timing> timings;

  @SerializedName("pos")
  @JsonAdapter(PositionTypeAdapter.class)
  private Position position;

  @SerializedName("width")
  private int width;

  @SerializedName("height")
  private int height;

  @SerializedName("textAlign")
  private TextAlign textAlign;

  @SerializedName("fontSize")
  private int fontSize;

  /**
   * Read from an "r,g,b" string; a missing or malformed value becomes black.
   */
  @SerializedName("fontColor")
  @JsonAdapter(FontColorTypeAdapter.class)
  private int fontColor;

  /**
   * Read from an "r,g,b" string like the font color, but a malformed value becomes fully
   * transparent.
   */
  @SerializedName("backgroundColor")
  @JsonAdapter(BackgroundColorTypeAdapter.class)
  private int backgroundColor;

  /**
   * Stored as given; this class never applies it to backgroundColor.
   */
  @SerializedName("backgroundOpacity")
  private float backgroundOpacity;

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public float getBackgroundOpacity() {
    return backgroundOpacity;
  }

  public int getFontColor() {
    return fontColor;
  }

  public int getFontSize() {
    return fontSize;
  }

  public Position getPosition() {
    return position;
  }

  public TextAlign getTextAlign() {
    // Falls back to LEFT when the JSON or the parcel supplied no alignment.
    return textAlign == null ? TextAlign.LEFT : textAlign;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public List<Timing> getTimings() {
    return timings;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here is the read order in the Parcel constructor; changing one without the
    // other shifts every later field.
    dest.writeTypedList(timings);
    dest.writeParcelable(position, flags);
    dest.writeInt(width);
    dest.writeInt(height);
    // A null enum is encoded as -1 and any other value as its ordinal, so the constructor can
    // restore it with TextAlign.values().
    dest.writeInt(textAlign == null ? -1 : textAlign.ordinal());
    dest.writeInt(fontSize);
    dest.writeInt(fontColor);
    dest.writeInt(backgroundColor);
    dest.writeFloat(backgroundOpacity);
  }

  private Text(@NonNull Parcel in) {
    // Reads fields in the same sequence writeToParcel wrote them.
    timings = in.createTypedArrayList(Timing.CREATOR);
    position = in.readParcelable(Position.class.getClassLoader());
    width = in.readInt();
    height = in.readInt();
    int temp = in.readInt();
    textAlign = temp == -1 ? null : TextAlign.values()[temp];
    fontSize = in.readInt();
    fontColor = in.readInt();
    backgroundColor = in.readInt();
    backgroundOpacity = in.readFloat();
  }

  /**
   * Splits the next JSON string on commas and packs the first three parts as red, green and blue.
   * For example, "255,128,0" gives Color.rgb(255, 128, 0), and extra parts such as a fourth value
   * are ignored. Fewer than three parts or a non-numeric part throws inside the try, so the
   * default is returned.
   */
  private static int parseColor(JsonReader reader, int defaultColor) {
    try {
      String[] parts = reader.nextString().split(",");
      if (parts.length == 0) {
        return defaultColor;
      }

      int r = Integer.parseInt(parts[0]);
      int g = Integer.parseInt(parts[1]);
      int b = Integer.parseInt(parts[2]);
      return Color.rgb(r, g, b);
    } catch (Throwable e) {
      // Catching Throwable means any bad color, including a token that is not a string, is
      // recorded and replaced by the default instead of aborting the whole Gson parse.
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    return defaultColor;
  }

  private static class BackgroundColorTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter writer, Integer value) throws IOException {
      writeValue(writer, value);
    }

    @Override
    public Integer read(JsonReader reader) throws IOException {
      return parseColor(reader, Color.TRANSPARENT);
    }

    /**
     * Writes a color.  Unsupported.
     */
    public void writeValue(JsonWriter writer, Integer value) throws IOException {
      throw new UnsupportedOperationException();
    }
  }

  private static class FontColorTypeAdapter extends TypeAdapter<Integer> {
    @Override
    public void write(JsonWriter writer, Integer value) throws IOException {
      writeValue(writer, value);
    }

    @Override
    public Integer read(JsonReader reader) throws IOException {
      return parseColor(reader, Color.BLACK);
    }

    /**
     * Writes a color.  Unsupported.
     */
    public void writeValue(JsonWriter writer, Integer value) throws IOException {
      throw new UnsupportedOperationException();
    }
  }

  private static class PositionTypeAdapter extends TypeAdapter<Position> {
    @Override
    public void write(JsonWriter writer, Position value) throws IOException {
      writeValue(writer, value);
    }

    @Override
    public Position read(JsonReader reader) throws IOException {
      try {
        // Expects "x,y", for example "12,40" becomes Position(12, 40); a missing y or a non-number
        // throws and lands in the catch.
        String[] parts = reader.nextString().split(",");
        int x = Integer.parseInt(parts[0]);
        int y = Integer.parseInt(parts[1]);
        return new Position(x, y);
      } catch (Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        // A failed parse yields the origin rather than null, so callers of getPosition still
        // receive an object.
        return new Position(0, 0);
      }
    }

    /**
     * Writes a position.  Unsupported.
     */
    public void writeValue(JsonWriter writer, Position value) throws IOException {
      throw new UnsupportedOperationException();
    }
  }
}
