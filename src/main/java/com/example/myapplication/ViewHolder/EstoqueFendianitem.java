/*
 * Holds one branch stock row for EstoqueFendianitemAdapter: branch name, branch id, stock, a code
 * and a company id, all strings set once in the constructor and read through getters.
 */
package com.example.myapplication.ViewHolder;

public class EstoqueFendianitem {
    private String Mfendianname;
    private String MfendianID;
    /**
     * The adapter treats the value "-999" as stock not yet entered for the branch.
     */
    private String MfendianEstoque;
    private String Mcod;
    private String Mempresaid;
    public EstoqueFendianitem(String fendianname, String fendianid, String fendianEstoque,String cod,String empresaid) {
        Mfendianname=fendianname;
        MfendianID = fendianid;
        MfendianEstoque = fendianEstoque;
        Mcod = cod;
        Mempresaid = empresaid;

    }
    public String getMfendianname() {return Mfendianname;}
    public String getMfendianID() {
        return MfendianID;
    }
    public String getMfendianEstoque() {
        return MfendianEstoque;
    }
    public String getMcod() {
        return Mcod;
    }
    public String getMempresaid() {
        return Mempresaid;
    }

}
