/*
 * Holds one quick-message button's label, message text, sound file name and tooltip.
 */
package rallano.chat.coopro;

public class coopbutt {
  String label;
  String message;
  String tip;
  String sound;

    coopbutt(String label, String message, String sound, String tip) {
      this.label=label;
      this.message=message;
      this.tip=tip;
      this.sound=sound;
    }
}
