/*
 * Holds one persisted installation as an immutable value whose equality and hash cover all seven
 * fields.
 */
package camera;

import java.util.Objects;

/** A persisted installation: its id, registration status and tokens. */
public final class InstallationRecord {
  public final String fid;
  public final int registrationStatus;
  public final String authToken;
  public final String refreshToken;
  public final long expiresInSecs;
  public final long tokenCreationEpochInSecs;
  public final String fisError;

  public InstallationRecord(
      String fid,
      int registrationStatus,
      String authToken,
      String refreshToken,
      long expiresInSecs,
      long tokenCreationEpochInSecs,
      String fisError) {
    // Stores each argument unchanged with no checks, so the string fields may be null.
    this.fid = fid;
    this.registrationStatus = registrationStatus;
    this.authToken = authToken;
    this.refreshToken = refreshToken;
    this.expiresInSecs = expiresInSecs;
    this.tokenCreationEpochInSecs = tokenCreationEpochInSecs;
    this.fisError = fisError;
  }

  @Override
  public boolean equals(Object other) {
    // Also rejects null and objects of other classes, so equals never throws.
    if (!(other instanceof InstallationRecord)) {
      return false;
    }
    InstallationRecord record = (InstallationRecord) other;
    // Objects.equals lets string fields be null; two records with null in the same field still
    // match.
    return Objects.equals(fid, record.fid)
        && registrationStatus == record.registrationStatus
        && Objects.equals(authToken, record.authToken)
        && Objects.equals(refreshToken, record.refreshToken)
        && expiresInSecs == record.expiresInSecs
        && tokenCreationEpochInSecs == record.tokenCreationEpochInSecs
        && Objects.equals(fisError, record.fisError);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, so equal records get equal hashes, as HashMap
    // and HashSet need.
    return Objects.hash(
        fid, registrationStatus, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs,
        fisError);
  }
}
