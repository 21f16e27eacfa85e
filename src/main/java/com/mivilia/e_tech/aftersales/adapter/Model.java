/*
 * Wraps one list row as a Type plus either an Entity or a JLBanner, and defines when two rows
 * count as equal.
 */
package com.mivilia.e_tech.aftersales.adapter;

import androidx.annotation.Nullable;

import com.mivilia.e_tech.aftersales.domain.Entity;
import com.mivilia.e_tech.aftersales.domain.JLBanner;

public class Model {

    /**
     * Each constant carries an int code from 1 to 3, readable through getType or the public field.
     */
    public enum Type {

        HEADER(1),
        EMPTY_VIEW(2),
        ENTITY(3)
        ;

        public final int type;

        private Type(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    private Entity entity;
    private JLBanner JLBanner;
    protected Type type;

    public Model(Type type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public Model(Type type, JLBanner Banner) {
        this.type = type;
        JLBanner = Banner;
    }

    public Model() {
    }

    public Model(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Entity getEntity() {
        return entity;
    }

    public JLBanner getAdvertisement() {
        return JLBanner;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this==obj) return true;
        if (obj==null||getClass()!=obj.getClass()) return false;

        Model model = (Model) obj;

        // When either side lacks an entity, the rows match only if both lack one and their type
        // and banner agree.
        if (entity == null || model.getEntity() == null) {
            return entity == model.getEntity() && type == model.type
                    && (JLBanner == null ? model.getAdvertisement() == null : JLBanner.equals(model.getAdvertisement()));
        }

        // When both sides have entities, only createdAt counts. Two rows with different entity
        // objects but equal createdAt are equal, whatever their type or banner.
        return entity.getCreatedAt().equals(model.getEntity().getCreatedAt());
    }
}
