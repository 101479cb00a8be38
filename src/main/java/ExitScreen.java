/*
 * Builds the exit confirmation list: a question, the two choices, a warning heading and up to six
 * link entries. The soft keys run the two choices. Each link comes from an app property; for slot
 * 1 it may instead come from the ShtrafyURL property with a label prefixed. Otherwise it comes
 * from a line of /links.txt.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ExitScreen extends ItemList {
   private final MenuItem exitItem = new ExitAction();
   private final MenuItem koItem = new KoMenuItem();
   private final WrappedTextItem questionText = new WrappedTextItem("Bạn muốn thoát khỏi trò chơi？");
   private final WrappedTextItem warningText = new WrappedTextItem("Khuyến cáo:");

   public ExitScreen() {
      this.setTitle("Thoát");
      this.setSoftKeys(this.exitItem.getLabel(), this.koItem.getLabel());
      this.addItem(this.questionText);
      this.addItem(new ExitAction());
      this.addItem(new KoMenuItem());
      this.addItem(this.warningText);
      MIDlet midlet = UiManager.midlet;

      for(int i = 0; i <= 5; ++i) {
         String link = midlet.getAppProperty("Link" + i);
         if(link == null && 1 == i) {
            link = midlet.getAppProperty("ShtrafyURL");
            if(link != null) {
               link = "SDATốt#" + link;
            }
         }

         if(link == null) {
            link = BluetoothConnectCommand.readResourceLine("/links.txt", i + 3);
         }

         if(link != null && link.length() > 0) {
            // An entry is either "label#target" or a single value used for both.
            int separator;
            String label;
            String target;
            // 35 is '#': "Menu#target" gives label "Menu" and target "target".
            if((separator = link.indexOf(35)) >= 0) {
               label = link.substring(0, separator);
               target = link.substring(separator + 1);
            } else {
               label = link;
               target = link;
            }

            ChoiceElement element;
            (element = new ChoiceElement(new LinkAction(label, target))).setIcon(loadImage("link" + i + ".png"));
            this.addItem(element);
         }
      }

      this.setSelectedIndex(0);
      this.setActionKey(-6);
   }

   private static Image loadImage(String name) {
      try {
         return Image.createImage("/images/" + name);
      } catch (Exception exception) {
         return null;
      }
   }

   public final void onLeftKey() {
      this.exitItem.execute();
   }

   public final void onRightKey() {
      this.koItem.execute();
   }
}
