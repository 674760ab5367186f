/*
 * Paging request for a vehicle list: GetVehiclesBuilder takes a page size and optionally a page
 * index starting at 0, and create() stores both with a validity flag.
 */
package com.callebex.sdk.service.object.request;

public class OtaVehicleRequest
{
    private int         page;
    private int         size;
    private boolean     isValid;

    public int getPage()
    {
        return page;
    }

    public int getSize()
    {
        return size;
    }

    public boolean isValid()
    {
        return isValid;
    }

    private OtaVehicleRequest(int page, int size, boolean isValid)
    {
        this.page   = page;
        this.size   = size;
        this.isValid = isValid;
    }

    public static class GetVehiclesBuilder implements RequestValidator
    {
        private int _page       = 0;
        private int _size       = 50;

        public GetVehiclesBuilder(int size)
        {
            this._size = size;
        }

        public OtaVehicleRequest create()
        {
            return new OtaVehicleRequest(_page, _size, isValid());
        }

        @Override
        public boolean isValid()
        {
            // Page must be zero or more and size positive: size 50 with page 0 is valid, while
            // size 0 or setPage(-1) is not.
            return _page >= 0 && _size > 0;
        }

        public GetVehiclesBuilder setPage(int page)
        {
            this._page = page;
            return this;
        }

    }
}
