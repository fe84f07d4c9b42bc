/*
 * Holds a device's id, name and kind, the kind starting as Wearable; equals and hashCode read only
 * the id, so devices with the same id match in hash sets and maps whatever their name or kind.
 */
package com.zalvolia.my.wearcommons;

public class WearDevice {

    private String id;

    private String name;

    private WearDeviceType deviceType = WearDeviceType.Wearable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public WearDeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(WearDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WearDevice that = (WearDevice) o;

        // True when both ids are null or both are equal strings.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
