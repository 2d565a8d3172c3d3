/*
 * Gson target for the paged contract list reply: a status string, the current page and total page
 * count, a type name, and the contracts on that page. Gson fills the private fields by name
 * through reflection, so each field name must match its JSON key exactly. A renamed field silently
 * stays at its default. DataBean holds one contract and ContractCustomerBean one linked customer.
 * ContractNormalFragment uses getPages to bound its paging and hands getData to
 * ContractInfoAdapter.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

import java.util.List;

public class ContractListBean {

    /**
     * Page number of this reply; the fragment's first request asks for page 1.
     */
    private int page;
    private String status;
    private String typeName;
    /**
     * Total number of pages. The fragment stops requesting more once its next page number exceeds
     * this; for example, pages = 3 allows requests for pages 2 and 3 after the first.
     */
    private int pages;
    /**
     * Contracts on this page. Gson leaves this null when the key is absent, and the fragment then
     * treats the reply as having nothing to show.
     */
    private List<DataBean> data;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPages() {
        return pages;
    }

    public int getPage() {
        return page;
    }

    /**
     * Status text exactly as sent, or null when the reply has no status key.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One contract entry. String fields keep whatever text the server sends. The int, long and
     * float fields make Gson read the JSON value as a number, and a non-numeric value in any of
     * them makes the whole parse of the reply fail.
     */
    public static class DataBean {

        /**
         * Read as an int, so a JSON value with a fractional part or beyond the int range fails the
         * parse.
         */
        private int contract_remain_time;
        private String contract_id;
        private String contract_name;
        private String contract_number;
        private String contract_template_id;
        private int contract_status;
        private String contract_account_money;
        private String contract_duty_people;
        private String contract_pay_status;
        private String contract_tax;
        private String contract_begin_time;
        private String contract_end_time;
        private String contract_group_id;
        private String contract_creater_id;
        private String contract_create_time;
        private String is_del;
        private String contract_pay_receive;
        private String contract_form_id;

        private String project_schedule;
        private int contract_service_time;
        /**
         * These three values are longs, so a number such as 3000000000, above the int maximum of
         * 2147483647, still parses without overflow.
         */
        private long contract_begin_time_value;
        private long contract_end_time_value;
        private long current_time;
        private String contract_state_name;
        private String contract_duty_people_name;
        private String contract_creater_name;
        private String contract_template_name;
        /**
         * Nested array of customers; Gson turns each element into a ContractCustomerBean.
         */
        private List<ContractCustomerBean> contract_customer;

        /**
         * pay_count and invoice_count are declared further down the class. Java allows a method to
         * use a field declared later, so the order does not matter.
         */
        public float getPay_count() {
            return pay_count;
        }

        public void setPay_count(float pay_count) {
            this.pay_count = pay_count;
        }

        public float getInvoice_count() {
            return invoice_count;
        }

        public void setInvoice_count(float invoice_count) {
            this.invoice_count = invoice_count;
        }

        /**
         * These are floats. Gson accepts whole or fractional JSON numbers here, but a float keeps
         * only about 7 significant digits, so 12345678.9 is held as 12345679.
         */
        private float pay_count;
        private float invoice_count;

        /**
         * setCurrent_time has two overloads, this one taking a long and a later one taking an int.
         * Both store into the same long field; an int argument selects the int version and a long
         * argument selects this one.
         */
        public void setCurrent_time(long current_time) {
            this.current_time = current_time;
        }

        public void setContract_remain_time(int contract_remain_time) {
            this.contract_remain_time = contract_remain_time;
        }

        public int getContract_remain_time() {
            return contract_remain_time;
        }

        public String getContract_id() {
            return contract_id;
        }

        public void setContract_id(String contract_id) {
            this.contract_id = contract_id;
        }

        public String getContract_name() {
            return contract_name;
        }

        public void setContract_name(String contract_name) {
            this.contract_name = contract_name;
        }

        public String getContract_number() {
            return contract_number;
        }

        public void setContract_number(String contract_number) {
            this.contract_number = contract_number;
        }

        public String getContract_template_id() {
            return contract_template_id;
        }

        public void setContract_template_id(String contract_template_id) {
            this.contract_template_id = contract_template_id;
        }

        public int getContract_status() {
            return contract_status;
        }

        public void setContract_status(int contract_status) {
            this.contract_status = contract_status;
        }

        public String getContract_account_money() {
            return contract_account_money;
        }

        public void setContract_account_money(String contract_account_money) {
            this.contract_account_money = contract_account_money;
        }

        public String getContract_duty_people() {
            return contract_duty_people;
        }

        public void setContract_duty_people(String contract_duty_people) {
            this.contract_duty_people = contract_duty_people;
        }

        public String getContract_pay_status() {
            return contract_pay_status;
        }

        public void setContract_pay_status(String contract_pay_status) {
            this.contract_pay_status = contract_pay_status;
        }

        public String getContract_tax() {
            return contract_tax;
        }

        public void setContract_tax(String contract_tax) {
            this.contract_tax = contract_tax;
        }

        public String getContract_begin_time() {
            return contract_begin_time;
        }

        public void setContract_begin_time(String contract_begin_time) {
            this.contract_begin_time = contract_begin_time;
        }

        public String getContract_end_time() {
            return contract_end_time;
        }

        public void setContract_end_time(String contract_end_time) {
            this.contract_end_time = contract_end_time;
        }

        public String getContract_group_id() {
            return contract_group_id;
        }

        public void setContract_group_id(String contract_group_id) {
            this.contract_group_id = contract_group_id;
        }

        public String getContract_creater_id() {
            return contract_creater_id;
        }

        public void setContract_creater_id(String contract_creater_id) {
            this.contract_creater_id = contract_creater_id;
        }

        public String getContract_create_time() {
            return contract_create_time;
        }

        public void setContract_create_time(String contract_create_time) {
            this.contract_create_time = contract_create_time;
        }

        public String getIs_del() {
            return is_del;
        }

        public void setIs_del(String is_del) {
            this.is_del = is_del;
        }

        public String getContract_pay_receive() {
            return contract_pay_receive;
        }

        public void setContract_pay_receive(String contract_pay_receive) {
            this.contract_pay_receive = contract_pay_receive;
        }

        public String getContract_form_id() {
            return contract_form_id;
        }

        public void setContract_form_id(String contract_form_id) {
            this.contract_form_id = contract_form_id;
        }

        public String getProject_schedule() {
            return project_schedule;
        }

        public void setProject_schedule(String project_schedule) {
            this.project_schedule = project_schedule;
        }

        public int getContract_service_time() {
            return contract_service_time;
        }

        public void setContract_service_time(int contract_service_time) {
            this.contract_service_time = contract_service_time;
        }

        public long getContract_begin_time_value() {
            return contract_begin_time_value;
        }

        public void setContract_begin_time_value(long contract_begin_time_value) {
            this.contract_begin_time_value = contract_begin_time_value;
        }

        public long getContract_end_time_value() {
            return contract_end_time_value;
        }

        public void setContract_end_time_value(long contract_end_time_value) {
            this.contract_end_time_value = contract_end_time_value;
        }

        public long getCurrent_time() {
            return current_time;
        }

        /**
         * The int argument is widened to long, so for any int value this overload stores the same
         * result as the long overload.
         */
        public void setCurrent_time(int current_time) {
            this.current_time = current_time;
        }

        public String getContract_state_name() {
            return contract_state_name;
        }

        public void setContract_state_name(String contract_state_name) {
            this.contract_state_name = contract_state_name;
        }

        public String getContract_duty_people_name() {
            return contract_duty_people_name;
        }

        public void setContract_duty_people_name(String contract_duty_people_name) {
            this.contract_duty_people_name = contract_duty_people_name;
        }

        public String getContract_creater_name() {
            return contract_creater_name;
        }

        public void setContract_creater_name(String contract_creater_name) {
            this.contract_creater_name = contract_creater_name;
        }

        public String getContract_template_name() {
            return contract_template_name;
        }

        public void setContract_template_name(String contract_template_name) {
            this.contract_template_name = contract_template_name;
        }

        public List<ContractCustomerBean> getContract_customer() {
            return contract_customer;
        }

        public void setContract_customer(List<ContractCustomerBean> contract_customer) {
            this.contract_customer = contract_customer;
        }

        /**
         * Id and name of one customer in contract_customer; each stays null if its key is missing
         * from the element.
         */
        public static class ContractCustomerBean {
            private String customer_id;
            private String customer_name;

            public String getCustomer_id() {
                return customer_id;
            }

            public void setCustomer_id(String customer_id) {
                this.customer_id = customer_id;
            }

            /**
             * Name exactly as sent, or null when the element has no customer_name key.
             */
            public String getCustomer_name() {
                return customer_name;
            }

            public void setCustomer_name(String customer_name) {
                this.customer_name = customer_name;
            }
        }
    }
}
