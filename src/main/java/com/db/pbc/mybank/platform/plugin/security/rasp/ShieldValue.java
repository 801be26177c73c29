/*
 * Names used in notifications: the upper-case constants label the protection type, and the
 * mixed-case ones become map keys. Both reach the JSON through the default toString, so renaming a
 * constant changes the JSON sent.
 */
package com.db.pbc.mybank.platform.plugin.security.rasp;

public enum ShieldValue {
  ROOTING,
  KEYBOARD,
  SCREENREADER,
  SCREEN_MIRRORING,
  FOREGROUND_OVERRIDE,
  FILESYSTEM_SCANNING,
  FILESYSTEM_WATCHING,
  DeviceRooted, DeviceRootingChanges,
  KeyboardTrusted, KeyboardAppLabel, KeyboardPackageName, KeyboardSignerName, KeyboardVersionName,
  UntrustedScreenreaderPresent, ScreenreaderAppLabel, ScreenreaderPackageName, ScreenreaderSignerName, ScreenreaderVersionName,
  ScreenMirroringDetected, ScreenMirroringBlocked,
  ForegroundAttackPosibility, AttackerAppName, AttackerAppNameInstaller,
  SUPermissionDetected, SuidOrSgidDetected, SuspiciousFileDetected, SuspiciousFileName
}
