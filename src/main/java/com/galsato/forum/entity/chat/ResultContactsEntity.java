/*
 * Extends the base result with a data object holding two lists, fixed and list, of
 * ContactsDetailEntity, a class that declares no fields.
 */
package com.galsato.forum.entity.chat;

import com.galsato.forum.entity.BaseResultEntity;
import java.util.ArrayList;
import java.util.List;

public class ResultContactsEntity extends BaseResultEntity {
    private ContactsDataEntity data;

    public ContactsDataEntity getData() {
        return data;
    }

    public void setData(ContactsDataEntity data) {
        this.data = data;
    }

    public static class ContactsDataEntity {
        /**
         * Both lists start as empty ArrayLists rather than null, so iteration needs no null check
         * unless a setter later passes null.
         */
        private List<ContactsDetailEntity> fixed = new ArrayList<>();
        private List<ContactsDetailEntity> list = new ArrayList<>();

        public List<ContactsDetailEntity> getFixed() {
            return fixed;
        }

        public void setFixed(List<ContactsDetailEntity> fixed) {
            this.fixed = fixed;
        }

        public List<ContactsDetailEntity> getList() {
            return list;
        }

        public void setList(List<ContactsDetailEntity> list) {
            this.list = list;
        }

        public static class ContactsDetailEntity {
        }
    }
}
