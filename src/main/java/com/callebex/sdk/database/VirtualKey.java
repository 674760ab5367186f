/*
 * Stores in the VirtualKeys table, through ActiveAndroid, one virtual key that belongs to a Key.
 * Each row holds a Bluetooth name and MAC address plus random, token-part and t2 strings, all kept
 * as text. KeySyncer saves lists of these rows, and KeyRepository finds or deletes them by the
 * owning key's row id.
 */
package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "VirtualKeys", id = "_id")
public class VirtualKey extends Model {

    /**
     * Kept as the Key's row id; KeyRepository queries this column with "Key = ?" and a key id.
     */
    @Column(name = "Key")
    private Key key;

    @Column(name = "BluetoothName")
    private String bluetoothName;

    @Column(name = "BluetoothMacAddress")
    private String bluetoothMacAddress;

    @Column(name = "Random")
    private String random;

    /**
     * The two token parts are stored as separate columns and joined nowhere in this class.
     */
    @Column(name = "TokenPart1")
    private String tokenPart1;

    @Column(name = "TokenPart2")
    private String tokenPart2;

    @Column(name = "T2")
    private String t2;

    /**
     * ActiveAndroid creates loaded rows through this no-argument constructor.
     */
    public VirtualKey() {
        super();
    }

    public final void setT2(String t2) {
        this.t2 = t2;
    }

    public final String getRandom() {
        return random;
    }

    public final String getBluetoothName() {
        return bluetoothName;
    }

    public final String getTokenPart2() {
        return tokenPart2;
    }

    public final void setTokenPart1(String tokenPart1) {
        this.tokenPart1 = tokenPart1;
    }

    public final String getTokenPart1() {
        return tokenPart1;
    }

    public final void setRandom(String random) {
        this.random = random;
    }

    public final void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public final void setTokenPart2(String tokenPart2) {
        this.tokenPart2 = tokenPart2;
    }

    public final String getT2() {
        return t2;
    }

    public final void setBluetoothMacAddress(String bluetoothMacAddress) {
        this.bluetoothMacAddress = bluetoothMacAddress;
    }

    public final void setKey(Key key) {
        this.key = key;
    }
}
