/*
 * Play modes with fixed integer codes; fromCode turns a code back into its mode, and any code
 * other than 0 to 3 gives ONECE.
 */
package com.music.you.tube.player;

public enum PlayModeEnum {
  LOOP(0),
  SHUFFLE(1),
  ONE(2),
  ONECE(3);

  private int code;

  PlayModeEnum(int code) {
    this.code = code;
  }

  public static PlayModeEnum fromCode(int code) {
    switch (code) {
      case 0:
        return LOOP;
      case 1:
        return SHUFFLE;
      case 2:
        return ONE;
      case 3:
        return ONECE;
      default:
        return ONECE;
    }
  }

  public int getCode() {
    return code;
  }
}
