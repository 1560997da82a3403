/*
 * Base for loading work, with load then display as no-ops and an empty-string default key.
 */
package unnamed;

public abstract class LoadTask {

    private String key="";
    public String getKey(){
        return key;
    }
    public void setKey(String key){
        this.key=key;
    }

    public void load(){};
    public void display(){}
}
