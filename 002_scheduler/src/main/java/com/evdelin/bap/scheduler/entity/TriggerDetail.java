/*
 * Abstract persistent base of the trigger kinds; single-table inheritance keeps every kind in one
 * table and loads each row as its own subclass.
 */
package com.evdelin.bap.scheduler.entity;

import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

/**
 * 触发策略。
 * Both kinds share one table; a row loads as its own subclass.
 */
@Entity(name = "TriggerDetail")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
public abstract class TriggerDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Ids are assigned in Java on construction, not generated on save, so a trigger already has
	 * one before it is stored.
	 */
	@Id
	private UUID id = UUID.randomUUID();

	private String name;

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// getClass names the concrete kind, e.g. SimpleTriggerDetail [id=..., name=...].
		return getClass().getSimpleName() + " [id=" + id + ", name=" + name + "]";
	}
}
