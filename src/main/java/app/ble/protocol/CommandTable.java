/*
 * Command2 pairs each command name with the one-byte code sent for it, and zeroKey is the fixed
 * 16-byte array that FrameReceiver passes as the last argument when decrypting 0xEF frames.
 */
package app.ble.protocol;

public class CommandTable {
    public static enum Command2 {
        LOCK_AND_ARM_START_DISABLE((byte) 0x30), //锁车
        UNLOCK_AND_DISARM_START_ENABLE((byte) 0x31), //解锁 恢复启动
        TRUNK_RELEASE((byte) 0x34), // 释放后备箱
        LOCK_AND_ARM_END_RESERVATION((byte) 0x37), //锁车 预约时间结束
        UNLOCK_AND_DISARM((byte) 0x38), //解锁
        GAS_DOOR_OPEN((byte) 0x3B), // 打开注油口
        CLEAR_KEYS((byte) 0x39), // 清除钥匙
        QUERY((byte) 0xAA),
        INIT_VALUE((byte) 0xFA)
        ;

        public final byte code;
        private Command2(byte code){
            this.code = code;
        }

    }
    public static final byte[] zeroKey = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

}
