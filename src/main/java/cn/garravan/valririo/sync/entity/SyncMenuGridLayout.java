package cn.garravan.valririo.sync.entity;

/**
 * Requested in queue mode (AppSettings.enableMenuGrid); no table is mapped, so its rows are not stored.
 */
public class SyncMenuGridLayout extends Entity {
}
