import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class InviteForm extends Form implements CommandListener {
   private final Command backCommand;
   private final Command sendCommand;
   /**
    * A phone number of up to 20 characters.
    */
   private final TextField phoneField = new TextField("Số điện thoại:", "", 20, TextField.PHONENUMBER);
   private final StringItem messageItem = new StringItem("", "Bạn có thể gửi một tin nhắn cho bạn bè của bạn, giúp họ trải nghiệm trò chơi tuyệt vời này");

   public InviteForm() {
      super("SMS mời người chơi");
      this.append(this.phoneField);
      this.append(this.messageItem);
      this.backCommand = new Command("Quay lại", Command.CANCEL, 1);
      this.addCommand(this.backCommand);
      // Priority 2 against back's 1 orders the commands on devices that sort by priority.
      this.sendCommand = new Command("Gửi", Command.OK, 2);
      this.addCommand(this.sendCommand);
      this.setCommandListener(this);
   }

   /**
    * Commands are matched by identity against the two instances created in the constructor.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if(this.backCommand == command) {
         MainMenu.getInstance().show();
      } else if(this.sendCommand == command) {
         String url;
         // Each fallback applies only when the previous source returns null.
         if((url = UiManager.midlet.getAppProperty("ProgURL")) == null) {
            url = BluetoothConnectCommand.readResourceLine("/links.txt", 2);
         }

         if(url == null) {
            url = "http://downloads.example";
         }

         String phone = this.phoneField.getString();
         // The menu is asked for before sending, so the sender's alert comes after it.
         MainMenu.getInstance().show();
         (new SmsSender(phone, "Skachai Stalingrad " + url)).send();
      }
   }
}
