/*
 * A form whose exit command ends the MIDlet. Its send command sends a fixed text message to a
 * fixed number, writes a time-derived value into record 1 of a record store, shows a thank-you
 * text for ten seconds and then ends the MIDlet. If sending fails, the form's text is replaced
 * with a message and the form stays open. Commands are matched by label, so the labels in the
 * constructor and in commandAction must stay identical.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsPurchaseForm extends Form implements CommandListener {
    private Command exitCommand;
    private Command sendCommand;
    private MIDlet midlet;
    private String storeName;

    public SmsPurchaseForm(final String s, final MIDlet midlet) {
        super(s);
        this.storeName = "DAICHIENXETANG";
        this.midlet = midlet;
        // Type 2 is Command.BACK and type 1 is Command.SCREEN.
        this.exitCommand = new Command("Thoat", 2, 1);
        this.sendCommand = new Command("Gui tin", 1, 1);
        this.addCommand(this.exitCommand);
        this.addCommand(this.sendCommand);
        this.setCommandListener(this);
    }

    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        final String label = command.getLabel();
        if (label.equals("Thoat")) {
            this.midlet.notifyDestroyed();
            return;
        }
        if (label.equals("Gui tin")) {
            this.sendPurchaseSms();
        }
    }

    /**
     * A null string is appended as empty text.
     */
    public final int append(final String s) {
        Object o = s;
        if (s == null) {
            o = "";
        }
        return super.append((String)o);
    }

    private boolean sendPurchaseSms() {
        try {
            final String string = "GDG daichienxetang";
            final String string2 = "GDG daichienxetang";
            final String string3 = "1234";
            final String string4 = "1234";
            final MessageConnection messageConnection = (MessageConnection)Connector.open("sms://" + string4);
            final TextMessage textMessage = (TextMessage)messageConnection.newMessage("text");
            textMessage.setPayloadText(string2);
            textMessage.setAddress("sms://" + string4);
            messageConnection.send(textMessage);
            int n = 30;
            // The current time in milliseconds plus 60, shifted by a constant, is stored as a
            // decimal string.
            final long time = Calendar.getInstance().getTime().getTime() + 60L;
            saveRecord(1, String.valueOf(time + -1702967296L));
            this.deleteAll();
            this.append("Cam on ban da tai game. Xin moi vao lai game de tiep tuc choi.");
            try {
                // The thank-you text stays for ten seconds on the calling thread before the MIDlet
                // exits.
                Thread.sleep(10000L);
            }
            catch (Exception ex) {}
            this.midlet.notifyDestroyed();
            return true;
        }
        catch (SecurityException ex2) {
            this.deleteAll();
            this.append("Cam on ban da tai game! De choi tiep vui long bam Yes de dong y gui tin (15.000d) mua toan bo tro choi.");
            return false;
        }
        catch (Exception ex3) {
            this.deleteAll();
            this.append("Có lỗi khi gửi tin. Bạn vui lòng thử lại sau ít phút!");
            return false;
        }
    }

    /**
     * Opens the store, creating it if needed, and adds an empty record when it is empty so that
     * record 1 can be overwritten. Record 1 then gets the string in writeUTF form, a two-byte
     * length followed by modified UTF-8, or empty data when utf is null. The store is closed in
     * finally, and a close error is only printed.
     */
    private void saveRecord(final int n, final String utf) throws RecordStoreException, IOException {
        final RecordStore open = RecordStore.openRecordStore(this.storeName, true);
        try {
            if (open.getNumRecords() <= 0) {
                open.addRecord(null, 0, 0);
            }
            if (utf != null) {
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                new DataOutputStream(byteArrayOutputStream).writeUTF(utf);
                final byte[] byteArray = byteArrayOutputStream.toByteArray();
                if (open.getNumRecords() > 0) {
                    open.setRecord(1, byteArray, 0, byteArray.length);
                }
            }
            else if (open.getNumRecords() > 0) {
                open.setRecord(1, null, 0, 0);
            }
        }
        finally {
            try {
                open.closeRecordStore();
            }
            catch (RecordStoreException ex) {
                ex.printStackTrace();
            }
        }
    }
}
