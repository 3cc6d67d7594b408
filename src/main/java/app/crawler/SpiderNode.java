/*
 * Serializable bean holding a spider node's id, url, rate, key and RPC auth string, with copy
 * support. copy and clone both return a shallow field-by-field copy. Every field is an immutable
 * Long, String or Integer, so calling a setter on the copy leaves the original unchanged.
 */
package app.crawler;

import java.io.Serializable;

public class SpiderNode implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String url;
    private Integer rate;
    private String key;
    private String rpcAuth;
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public Integer getRate() {
        return rate;
    }
    public void setRate(Integer rate) {
        this.rate = rate;
    }
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getRpcAuth() {
        return this.rpcAuth;
    }
    public void setRpcAuth(String rpcAuth) {
        this.rpcAuth = rpcAuth;
    }
    public SpiderNode copy() {
        SpiderNode loadBalanceSpiderBo = null;
        try {
            // The class implements Cloneable, so Object.clone copies every field here instead of
            // throwing.
            loadBalanceSpiderBo = (SpiderNode) super.clone();
            return loadBalanceSpiderBo;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Can't clone object'" + this.getClass().getName() + "'");
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
    
}
