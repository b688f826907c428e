package com.example.message2;

// 同步状态信息 (0x00CA)
public class DeviceStatus extends Header {
    /**
     * Fills offsets 12-173 of a 302-byte packet, with 132 bytes for name.
     */
    public int deviceId;        // 设备ID
    public int networkId;       // 电台ID
    public int signal;          // 信号强度
    public String name;       // 名字
    public int status;          // 设备状态
    public float latitude;      // 纬度
    public float longitude;     // 经度

    public short accuracy;        // GPS精度           offset=168
    public short battery;         // 电量             offset=170
    public short gpsFlag;         // 状态标志         offset=172
}
