/*
 * Carries search criteria for the repository queries: a map of condition keys and values plus
 * paging, given as a page size (25 by default) and a zero-based row offset.
 */
package entities.repository.base;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BaseResult {

    private Map<?, ?> params;
    private Integer size = 25;
    private Integer first = 0;

    /**
     * Chainable alternatives to the package-private setters, so code in other packages can set
     * paging.
     */
    public BaseResult setMaxResults(int size){
        setSize(size);
        return this;
    }

    public BaseResult setFirstResult(int first){
        setFirst(first);
        return this;
    }
    public BaseResult() {
             setFirst(0);
             setSize(25);
    }

    /**
     * size is read before page because the offset is page times size, so size 10 and page 3 give
     * first 30, and 25 is used when size is absent. Both values must be Integers. Because both
     * keys are removed from the caller's map, the map must allow remove.
     */
    public BaseResult( Map<?, ?> searchParams) {
        if (searchParams.containsKey("size")) {
            setSize((Integer) searchParams.get("size"));
            searchParams.remove("size");
        }
        if (searchParams.containsKey("page")) {
            setFirst((Integer) searchParams.get("page") * getSize());
            searchParams.remove("page");
        }
        setParams(searchParams);
    }

    public Map<?, ?> getParams() {
        return params;
    }

    public void setParams(Map<?, ?> params) {
        this.params = params;
    }

    public Integer getSize() {
        return size;
    }

    void setSize(Integer size) {
        this.size = size;
    }

    public Integer getFirst() {
        return first;
    }

    void setFirst(Integer first) {
        this.first = first;
    }

    /**
     * Built from the params' string form followed by size and first, e.g. size 25 and first 50
     * append "25:50".
     */
    public String getCacheKey() {
        return StringUtils.join(params).concat(getSize().toString()).concat(":").concat(getFirst().toString());
    }


}
