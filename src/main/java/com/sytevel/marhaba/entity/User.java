/*
 * Adds no members to the same-named parent entity class it extends.
 */
package com.sytevel.marhaba.entity;

public class User extends com.britetia.anaarab.entity.User {
}
