/*
 * Lists the phone's paired Bluetooth devices as {name, address} pairs for
 * Adapter_Listes_Bluetooth.
 */
package com.zenleria.fernando.view;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.zenleria.fernando.adapter.Adapter_Listes_Bluetooth;

import java.util.ArrayList;

/**
 * Bluetooth list: the paired devices, ticked when their address is in table_blue.
 */
public class View_Listes_Bluetooth extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String[]> appareils = new ArrayList<String[]>();
		// getDefaultAdapter returns null on a device without Bluetooth, so this loop needs an
		// adapter to exist; only bonded devices are read, without starting discovery.
		for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
			appareils.add(new String[]{device.getName(), device.getAddress()});
		}
		setListAdapter(new Adapter_Listes_Bluetooth(this, appareils));
	}
}
