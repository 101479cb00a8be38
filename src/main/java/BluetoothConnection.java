/*
 * Runs a Bluetooth L2CAP game link in one of two roles chosen by owner.isHost. The host makes
 * itself discoverable, offers the service and waits for one client. The client runs a device
 * inquiry, then runs a service search on the device the player picks and opens the link. The
 * discovery callbacks hand their results back to the owner through showServers or startGame. The
 * run loop polls every 8 ms, moving incoming packets into the owner's local queue and encoding the
 * outgoing queue into one packet per pass, until disconnect clears running.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnection;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;

public final class BluetoothConnection implements Runnable, DiscoveryListener {
	private L2CAPConnectionNotifier notifier = null;
	private L2CAPConnection connection = null;
	/**
	 * Read by the run loop and the discovery callbacks and cleared by disconnect; volatile so the
	 * loop thread sees the change.
	 */
	private volatile boolean running = true;
	/**
	 * Both buffers stay null until a link opens and are then sized to its receive MTU; while null,
	 * receiveData and the send step do nothing.
	 */
	private byte[] receiveBuffer = null;
	private byte[] sendBuffer = null;
	private PacketQueue sender = null;
	private PacketQueue receiver = null;
	/**
	 * Maps friendly name to RemoteDevice; each client-side run replaces it with a new table.
	 */
	private Hashtable discoveredDevices = null;
	private ServiceRecord serviceRecord = null;
	private TankGame owner = null;

	public BluetoothConnection(TankGame owner) {
		this.owner = owner;
		this.sender = owner.outgoing;
		this.receiver = owner.localQueue;
	}

	public final void disconnect() {
		try {
			// running is cleared first so the run loop ends and later search results are not
			// reported. The finally block nulls both handles even if close throws.
			running = false;
			if (connection != null) {
				connection.close();
			}
			if (notifier != null) {
				notifier.close();
			}
			LocalDevice.getLocalDevice().getDiscoveryAgent().cancelInquiry(this);
		} catch (Exception e) {
		} finally {
			connection = null;
			notifier = null;
		}
	}

	public final void deviceDiscovered(RemoteDevice remote, DeviceClass cod) {
		try {
			// contains checks stored values, so a device already held is skipped; two devices with
			// the same friendly name keep only the later one.
			if (!discoveredDevices.contains(remote)) {
				// If the name lookup throws IOException, that device is left out of the list.
				discoveredDevices.put(remote.getFriendlyName(false), remote);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Gives the owner the devices found so the player can pick one; nothing is shown after
	 * disconnect.
	 */
	public final void inquiryCompleted(int discType) {
		if (running) {
			owner.showServers(discoveredDevices);
		}
	}

	/**
	 * An unknown name does nothing; serviceRecord is cleared so this search keeps its own first
	 * match.
	 */
	public final void connectTo(String deviceName) {
		RemoteDevice remote = null;
		remote = (RemoteDevice) discoveredDevices.get(deviceName);
		if (remote != null) {
			UUID[] jsr82 = { AppConfig.serviceUuid };
			serviceRecord = null;
			try {
				DiscoveryAgent agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
				agent.searchServices(null, jsr82, remote, this);
			} catch (BluetoothStateException e) {
			}
		}
	}

	public final void serviceSearchCompleted(int transID, int respCode) {
		if (!running) {
			return;
		}
		// No record means the chosen device does not offer the service, so the device list is
		// shown again.
		if (serviceRecord == null) {
			owner.showServers(discoveredDevices);
		} else {
			try {
				// Opens the link without authentication or encryption, then sizes both buffers to
				// its receive MTU before the game starts.
				connection = (L2CAPConnection) Connector.open(serviceRecord.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false));
					int mtu = connection.getReceiveMTU();
					receiveBuffer = new byte[mtu];
					sendBuffer = new byte[mtu];
					owner.startGame();
			} catch (Exception e) {
				// As when the device has no such service, another device can be chosen.
				owner.showServers(discoveredDevices);
			}
		}
	}

	public final void servicesDiscovered(int transID, ServiceRecord[] records) {
		if (serviceRecord == null) {
			// Only the first record of the first batch is kept; later batches of the same search
			// are ignored.
			serviceRecord = records[0];
		}
	}

	public final void run() {
		if (this.owner.isHost) {
			LocalDevice local = null;
			try {
				local = LocalDevice.getLocalDevice();
				local.setDiscoverable(DiscoveryAgent.GIAC);
				// The transmit MTU is named: BlueCove's emulated stack cannot send on an accepted
				// link without it.
				notifier = (L2CAPConnectionNotifier) Connector.open("btl2cap://localhost:" + AppConfig.serviceUuid.toString() + ";TransmitMTU=" + L2CAPConnection.DEFAULT_MTU);
				// Blocks until one client connects.
				connection = notifier.acceptAndOpen();
					int mtu = connection.getReceiveMTU();
					receiveBuffer = new byte[mtu];
					sendBuffer = new byte[mtu];
				owner.startGame();
			} catch (Exception e) {
				// Unless disconnect closed the notifier, the failure is shown as an empty device
				// list, and the loop below is skipped.
				if (running) {
					running = false;
					owner.showServers(new Hashtable());
				}
			}
		} else {
			// A search started again reuses the loop that is already running.
			boolean again = discoveredDevices != null;
			// A fresh table means devices from an earlier search are not offered again.
			discoveredDevices = new Hashtable();
			LocalDevice local = null;
			DiscoveryAgent agent = null;
			try {
				local = LocalDevice.getLocalDevice();
				agent = local.getDiscoveryAgent();
				agent.startInquiry(DiscoveryAgent.GIAC, this);
			} catch (IOException e) {
				// BluetoothStateException is one too.
				owner.showServers(discoveredDevices);
			}
			if (again) {
				return;
			}
		}
		while (running) {
			receiveData();
			// Sends only when a link is open and something is queued; sendBuffer is replaced by
			// the array encode returns.
			if (connection != null && sender != null && sendBuffer != null && !sender.isEmpty()) {
				sendBuffer = sender.encode();
				try {
						connection.send(sendBuffer);
				} catch (IOException e) {
				}
			}
			try {
				// The 8 ms pause keeps the polling loop from spinning.
				Thread.sleep(8L);
			} catch (InterruptedException e) {
			}
		}
	}

	private void receiveData() {
		if (connection == null || receiveBuffer == null || receiver == null) {
			return;
		}
		try {
				// Drains every packet that is ready; decode receives the whole buffer rather than
				// the received length.
				while (connection.ready()) {
					int size = connection.receive(receiveBuffer);
					if (size > 0) {
						receiver.decode(receiveBuffer);
					}
				}
		} catch (IOException e) {
		}
	}
}
