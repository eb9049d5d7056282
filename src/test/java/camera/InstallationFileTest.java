/*
 * Tests the installation record store reached through a CameraPigeonHandler built on an
 * AppInstance with persistence key k. The file name comes from that key and lives in the no-backup
 * directory, where records are kept as JSON. Reading falls back to the empty record when the file
 * is missing or unparsable, and writing swallows failures.
 */
package camera;

import static org.junit.Assert.*;

import android.content.*;
import appcore.*;
import java.io.*;
import java.nio.file.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class InstallationFileTest {
  final Context context = RuntimeEnvironment.getApplication();
  final CameraPigeonHandler h = new CameraPigeonHandler(new AppInstance() {
    {
      applicationContext = context;
    }

    public String getPersistenceKey() {
      return "k";
    }
  });
  /**
   * The record returned whenever no usable file exists; its status is 1 and all other fields are
   * null or 0.
   */
  final InstallationRecord empty = new InstallationRecord(null, 1, null, null, 0, 0, null);

  static void write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes());
  }

  @Test
  public void legacyFileMovedToNoBackupDirectory() throws Exception {
    // A file in the old files directory is moved on the first lookup, and later lookups return the
    // same File object.
    File legacy = new File(context.getFilesDir(), "PersistedInstallation.k.json");
    write(legacy, "{}");
    File file = h.getInstallationFile();
    assertEquals(new File(context.getNoBackupFilesDir(), "PersistedInstallation.k.json"), file);
    assertTrue(file.exists());
    assertFalse(legacy.exists());
    assertSame(file, h.getInstallationFile());
  }

  @Test
  public void readMissingBrokenAndStoredRecords() throws Exception {
    assertEquals(empty, h.readInstallation());
    write(h.getInstallationFile(), "{broken");
    assertEquals(empty, h.readInstallation());
    write(h.getInstallationFile(), "{\"Fid\":\"f\",\"Status\":3,\"ExpiresInSecs\":3600}");
    // Stored Status is one lower than the record's status, so 3 on disk reads as 4, while 5 on
    // disk throws ArrayIndexOutOfBoundsException. Missing keys read as null or 0.
    assertEquals(new InstallationRecord("f", 4, null, null, 3600, 0, null), h.readInstallation());
    write(h.getInstallationFile(), "{\"Status\":5}");
    assertThrows(ArrayIndexOutOfBoundsException.class, h::readInstallation);
  }

  @Test
  public void writtenRecordReadsBackAndFailureIsSilent() throws Exception {
    InstallationRecord record = new InstallationRecord("f", 4, "a", null, 3600, 9, null);
    h.writeInstallation(record);
    String json = new String(Files.readAllBytes(h.getInstallationFile().toPath()));
    assertTrue(json.contains("\"Status\":3"));
    // Status 4 is written as 3 and no RefreshToken key appears, yet the record reads back equal.
    assertFalse(json.contains("RefreshToken"));
    assertEquals(record, h.readInstallation());
    File file = h.getInstallationFile();
    file.delete();
    // A directory in the file's place makes the write fail without an exception, and reading then
    // yields the empty record.
    new File(file, "x").mkdirs();
    h.writeInstallation(record);
    assertEquals(empty, h.readInstallation());
  }
}
