/*
 * Extends the base result with a data object holding a name, a list of TypeEntity pairs of typeid
 * and typename, and a list of Forum_48HotActivityEntity.DataEntity records reused as its items.
 * All of these lists are null until set.
 */
package com.galsato.forum.entity.forum;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.List;

public class ForumListActivityEntity extends BaseResultEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class DataEntity {
        private String name;
        private List<TypeEntity> types;
        /**
         * This list shares its record type with Forum_48HotActivityEntity, so changing that class
         * changes the shape of this list too.
         */
        private List<Forum_48HotActivityEntity.DataEntity> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<TypeEntity> getTypes() {
            return types;
        }

        public void setTypes(List<TypeEntity> types) {
            this.types = types;
        }

        public List<Forum_48HotActivityEntity.DataEntity> getList() {
            return list;
        }

        public void setList(List<Forum_48HotActivityEntity.DataEntity> list) {
            this.list = list;
        }

        public static class TypeEntity {
            /**
             * typeid reads 0 when never set.
             */
            private int typeid;
            private String typename;

            public int getTypeid() {
                return typeid;
            }

            public void setTypeid(int typeid) {
                this.typeid = typeid;
            }

            public String getTypename() {
                return typename;
            }

            public void setTypename(String typename) {
                this.typename = typename;
            }
        }

        /**
         * ThreadEntity declares no members.
         */
        public static class ThreadEntity {
        }
    }
}
