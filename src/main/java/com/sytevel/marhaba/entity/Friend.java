/*
 * Adds no members to the same-named parent entity class it extends.
 */
package com.sytevel.marhaba.entity;

public class Friend extends com.britetia.anaarab.entity.Friend {
}
