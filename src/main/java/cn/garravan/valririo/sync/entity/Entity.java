package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * Base of the entities the sync runtime selects and stores.
 */
public class Entity implements Serializable {
}
