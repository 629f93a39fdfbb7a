package rallano.chat.coopro;

public class coopbutt {
  String name;
  String message;
  String tooltip;
  String sound;

    /**
     * Arguments come as name, message, sound, tooltip, which is not the order of the fields.
     */
    coopbutt(String name, String message, String sound, String tooltip) {
      this.name=name;
      this.message=message;
      this.tooltip=tooltip;
      this.sound=sound;
    }
}
