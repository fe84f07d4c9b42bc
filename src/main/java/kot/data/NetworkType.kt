/*
 * Network kinds that updateDeviceStatus assigns to a connectivity snapshot.
 */
package kot.data

enum class NetworkType {
    None,
    WiFi,
    Mobile,
}
