package nl.alverex.model

/**
 * The play_store_version setting: the versionCode of the newest build in the store.
 */
class PlayStoreStatus {
    var value: Int? = 0
}
