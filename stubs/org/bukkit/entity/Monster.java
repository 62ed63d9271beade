// Stand-in for Bukkit's Monster: a hostile mob.
package org.bukkit.entity;

public class Monster extends LivingEntity {
}
