/*
 * Checks that ProfileMessage, a generated protobuf class, reads bytes written field by field with
 * CodedOutputStream and writes them back byte for byte. The first case fills field numbers 1 to
 * 13, with field 13 repeated as two nested messages; the second sets field 1 and one empty nested
 * message, then checks that unset fields read as their defaults. Equal bytes after a round trip
 * show that no field was lost, renumbered or reordered.
 */
package app.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.CodedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class ProfileMessageTest {

  /**
   * Builds one nested message with only field 1; an empty value writes nothing, so item("") is a
   * zero-length array.
   */
  private static byte[] item(String value) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    if (!value.isEmpty()) out.writeString(1, value);
    out.flush();
    return bytes.toByteArray();
  }

  @Test
  public void everyFieldAndTwoItemsRoundTrip() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    out.writeString(1, "henrik");
    out.writeString(2, "Henrik D");
    out.writeInt64(3, 1234567890123L);
    out.writeString(4, "h@example.com");
    out.writeInt64(5, 2000L);
    out.writeInt64(6, 1000L);
    out.writeString(7, "https://example.com/a.png");
    out.writeString(8, "bio");
    out.writeString(9, "NO");
    out.writeString(10, "nb_NO");
    out.writeString(11, "https://example.com");
    out.writeInt32(12, 7);
    out.writeByteArray(13, item("chess"));
    out.writeByteArray(13, item("go"));
    out.flush();
    byte[] wire = bytes.toByteArray();

    ProfileMessage profile = ProfileMessage.parseFrom(wire);
    assertEquals(2000L, profile.getUpdatedAt());
    assertEquals(1000L, profile.getCreatedAt());
    // Byte equality holds only because the fields were written in field-number order, the order
    // generated protobuf code serializes in.
    assertArrayEquals(wire, profile.toByteArray());
    assertEquals(profile, ProfileMessage.parseFrom(profile.toByteArray()));
  }

  @Test
  public void unsetFieldsStayUnset() throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(bytes);
    out.writeString(1, "henrik");
    // Field 13 with length zero: the element still exists in the repeated field, so it must be
    // written again as a tag with zero length.
    out.writeByteArray(13, item(""));
    out.flush();
    byte[] wire = bytes.toByteArray();

    ProfileMessage profile = ProfileMessage.parseFrom(wire);
    byte[] again = profile.toByteArray();
    assertArrayEquals(wire, again);
    ProfileMessage back = ProfileMessage.parseFrom(again);
    assertEquals(profile, back);
    assertEquals(0L, back.getScore());
    assertEquals("", back.getEmail());
    StringMessage empty = StringMessage.parser().parseFrom(item(""));
    assertEquals(0, empty.toByteArray().length);
    assertEquals(empty, StringMessage.parser().parseFrom(empty.toByteArray()));
  }
}
