package emsg;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.p_2;

import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;

import app.track.MetadataEntry;

/**
 * Immutable event message that can travel through a Parcel. equals and hashCode both use all six
 * fields, and messageData is compared by its contents, not by reference.
 */
public final class EventMessage implements MetadataEntry {

  public static final Parcelable.Creator<EventMessage> CREATOR = new p_2(9);

  /**
   * The scheme URI, identifying the scheme of the message represented by this box.
   *
   * <p>This field must not be null in a valid {@link EventMessage}.
   */
  public final String schemeIdUri;

  /**
   * The value of the event.
   *
   * <p>This field must not be null in a valid {@link EventMessage}.
   */
  public final String value;

  /**
   * The duration of the event in milliseconds.
   */
  public final long durationMs;

  /**
   * An identifier of this EventMessage.
   */
  public final long id;

  /**
   * An array containing the raw data associated presented in an event message box.
   *
   * <p>This field must not be null in a valid {@link EventMessage}.
   */
  public final byte[] messageData;

  /**
   * The presentation time, in microseconds.
   */
  public final long presentationTimeUs;

  /**
   * 当前对象hash值
   */
  public int cachedHashCode;



  /**
   * Reads fields in exactly the order writeToParcel writes them: scheme, value, presentation time,
   * duration, id, data. Changing one side without the other corrupts every round trip.
   */
  public EventMessage(Parcel in) {
    this.schemeIdUri = in.readString();
    this.value = in.readString();
    this.presentationTimeUs = in.readLong();
    this.durationMs = in.readLong();
    this.id = in.readLong();
    this.messageData = in.createByteArray();
  }

  /**
   * Argument order differs from the parcel order: durationMs and id come before messageData, and
   * presentationTimeUs is last.
   */
  public EventMessage(String schemeIdUri, String value, long durationMs, long id,
                      byte[] messageData, long presentationTimeUs) {
    this.schemeIdUri = schemeIdUri;
    this.value = value;
    this.durationMs = durationMs;
    this.id = id;
    this.messageData = messageData;
    this.presentationTimeUs = presentationTimeUs;
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else {
      if (obj != null) {
        if (EventMessage.class == obj.getClass()) {
          return this.presentationTimeUs != ((EventMessage) obj).presentationTimeUs || this.durationMs != ((EventMessage) obj).durationMs || this.id != ((EventMessage) obj).id || !Util.areEqual(this.schemeIdUri, ((EventMessage) obj).schemeIdUri) || !Util.areEqual(this.value, ((EventMessage) obj).value) || !Arrays.equals(this.messageData, ((EventMessage) obj).messageData) ? false : true;
        }
      }
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed. A message whose hash really is 0 is recomputed on each call,
    // with the same result.
    if (this.cachedHashCode == 0) {
      int result = 17;
      result = 31 * result + (this.schemeIdUri != null ? this.schemeIdUri.hashCode() : 0);
      result = 31 * result + (this.value != null ? this.value.hashCode() : 0);
      // Folds the 64-bit long into 32 bits by XORing its high and low halves. For example,
      // 0x1_00000002 becomes 3.
      result = result * 31 + (int) (this.presentationTimeUs ^ this.presentationTimeUs >>> 32);
      result = 31 * result + (int) (this.durationMs ^ this.durationMs >>> 32);
      result = 31 * result + (int) (this.id ^ this.id >>> 32);
      result = 31 * result + Arrays.hashCode(this.messageData);
      this.cachedHashCode = result;
    }
    return this.cachedHashCode;
  }

  @Override
  public String toString() {
    return "EMSG: scheme=" + this.schemeIdUri + ", id=" + this.id + ", value=" + this.value;
  }


  /**
   * Must stay in step with the Parcel constructor's read order.
   */
  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeString(schemeIdUri);
    dest.writeString(value);
    dest.writeLong(presentationTimeUs);
    dest.writeLong(durationMs);
    dest.writeLong(id);
    dest.writeByteArray(messageData);
  }
}
