/*
 * Adds no members to the same-named parent entity class it extends.
 */
package com.sytevel.marhaba.entity;

public class Post extends com.britetia.anaarab.entity.Post {
}
