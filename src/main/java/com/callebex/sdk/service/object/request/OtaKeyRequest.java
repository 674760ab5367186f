/*
 * Immutable request for OTA key operations, reachable only through its nested builders because the
 * constructor is private. Each builder collects the fields its operation needs and leaves the rest
 * null. In create() it passes everything positionally to the constructor, together with the result
 * of its own isValid(). Validity is therefore a snapshot taken at create() time: an invalid
 * request is still built, and callers must check isValid() on the request rather than expect an
 * exception.
 */
package com.callebex.sdk.service.object.request;

import org.joda.time.DateTime;

public class OtaKeyRequest
{
    private DateTime    beginDate;
    private Boolean     enableNow;
    private DateTime    endDate;
    private Long        vehicleId;
    private String      vehicleExtId;
    private String      extId;
    private Long        otaId;
    private String      security;
    private Integer     tokenNbr;
    /**
     * Fixed at construction from the builder's isValid(); there is no setter, so later builder
     * changes do not alter a request already created.
     */
    private boolean     isValid;
    private Boolean     singleShotSecurity;

    public DateTime getBeginDate() {
        return beginDate;
    }

    public DateTime getEndDate() {
        return endDate;
    }

    public String getExtId() {
        return extId;
    }

    public Long getOtaId() {
        return otaId;
    }

    public String getSecurity() {
        return security;
    }

    public Integer getTokenNbr() {
        return tokenNbr;
    }

    public String getVehicleExtId() {
        return vehicleExtId;
    }

    public Long getVehicleId() {
        return vehicleId;
    }

    /**
     * Boxed result that is null unless a builder set it, so unboxing it into a boolean would throw
     * NullPointerException.
     */
    public Boolean isEnableNow() {
        return enableNow;
    }

    public Boolean isSingleShotSecurity()
    {
        return singleShotSecurity;
    }
    public boolean isValid() {
        return isValid;
    }

    /**
     * Parameter order differs from field order (endDate, vehicleExtId, beginDate, otaId, extId,
     * ...), and neighbouring arguments share types, so swapped String or DateTime arguments still
     * compile; match positions when editing any create() call.
     */
    private OtaKeyRequest(DateTime endDate, String vehicleExtId, DateTime beginDate, Long otaId, String extId, Boolean enableNow, String security, Long vehicleId, Integer number, boolean isValid, Boolean singleShotSecurity)
    {
        this.endDate            = endDate;
        this.vehicleExtId       = vehicleExtId;
        this.beginDate          = beginDate;
        this.extId              = extId;
        this.otaId              = otaId;
        this.enableNow          = enableNow;
        this.security           = security;
        this.vehicleId          = vehicleId;
        this.isValid            = isValid;
        this.tokenNbr            = number;
        this.singleShotSecurity = singleShotSecurity;
    }

    public static class CreateKeyBuilder implements RequestValidator
    {
        private DateTime    _beginDate;
        private Boolean     _enableNow;
        private DateTime    _endDate;
        private Long        _vehicleId;
        private String      _extId;
        private String      _vehicleExtId;
        private String      _security;
        private Integer     _tokenNbr;
        private Boolean     _singleShotToken;

        public CreateKeyBuilder(DateTime endDate)
        {
            this._endDate = endDate;
        }

        /**
         * Passes null for otaId; every other field comes straight from the builder.
         */
        public OtaKeyRequest create()
        {
            return new OtaKeyRequest(_endDate, _vehicleExtId, _beginDate, null, _extId, _enableNow, _security, _vehicleId, _tokenNbr, isValid(), _singleShotToken);
        }

        @Override
        public boolean isValid()
        {
            // Needs an end date plus at least one vehicle identifier: new
            // CreateKeyBuilder(end).setVehicleId(7L) is valid, while the same builder with neither
            // vehicle id nor vehicle external id is not.
            return (_vehicleExtId != null || _vehicleId != null) && _endDate != null;
        }

        public CreateKeyBuilder setBeginDate(DateTime beginDate) {
            this._beginDate = beginDate;
            return this;
        }

        /**
         * Takes a primitive boolean, so once called enableNow is never null; if it is never
         * called, the field stays null.
         */
        public CreateKeyBuilder setEnableNow(boolean enableNow)
        {
            this._enableNow = enableNow;
            return this;
        }

        public CreateKeyBuilder setExtId(String extId)
        {
            this._extId = extId;
            return this;
        }

        public CreateKeyBuilder setSecurity(String security)
        {
            this._security = security;
            return this;
        }

        /**
         * Also sets the single-shot flag to true, even for a null number; without this call
         * singleShotSecurity stays null, not false.
         */
        public CreateKeyBuilder setTokenNumber(Integer number)
        {
            this._tokenNbr = number;
            this._singleShotToken = true;
            return this;
        }

        /**
         * Stores an external vehicle identifier, which alone satisfies the vehicle part of
         * isValid().
         */
        public CreateKeyBuilder setVehicleExtId(String vehicleId)
        {
            this._vehicleExtId = vehicleId;
            return this;
        }

        public CreateKeyBuilder setVehicleId(Long vehicleId)
        {
            this._vehicleId = vehicleId;
            return this;
        }
    }

    /**
     * Builds a request carrying only the ota id; valid exactly when that id is non-null.
     */
    public static class EndKeyBuilder implements RequestValidator
    {
        private Long _otaId;

        public EndKeyBuilder(Long otaId)
        {
            this._otaId = otaId;
        }

        public OtaKeyRequest create()
        {
            return new OtaKeyRequest(null, null, null, _otaId, null, null, null, null, null, isValid(), null);
        }

        @Override
        public boolean isValid()
        {
            return _otaId != null;
        }
    }

    /**
     * Targets a key by ota id and may carry security and a token number; isValid() checks only the
     * id.
     */
    public static class EnableKeyBuilder implements RequestValidator
    {
        private String          _security;
        private Integer         _tokenNbr;
        private Long            _otaId;

        public EnableKeyBuilder(Long otaId)
        {
            this._otaId = otaId;
        }

        public OtaKeyRequest create()
        {
            return new OtaKeyRequest(null, null, null, _otaId, null, null, _security, null, _tokenNbr, isValid(), null);
        }

        @Override
        public boolean isValid()
        {
            return _otaId != null;
        }

        public EnableKeyBuilder setSecurity(String security)
        {
            this._security = security;
            return this;
        }

        public EnableKeyBuilder setTokenNumber(Integer number)
        {
            this._tokenNbr = number;
            return this;
        }
    }

    /**
     * Looks a key up by external id, ota id or both; valid when at least one is set, and the
     * no-argument constructor sets neither.
     */
    public static class GetKeyBuilder implements RequestValidator
    {
        private String          _extId;
        private Long            _otaId;

        public GetKeyBuilder()
        {
        }

        public OtaKeyRequest create()
        {
            return new OtaKeyRequest(null, null, null, _otaId, _extId, null, null, null, null, isValid(), null);
        }

        @Override
        public boolean isValid()
        {
            return _extId != null || _otaId != null;
        }

        public GetKeyBuilder setExtId(String extId)
        {
            this._extId = extId;
            return this;
        }

        public GetKeyBuilder setOtaId(Long otaId)
        {
            this._otaId = otaId;
            return this;
        }
    }

    /**
     * Names a key by ota id with a token count; setExtId can add an external id.
     */
    public static class GenerateVirtualKeys implements RequestValidator
    {
        private String              _extId;
        private Long                _otaId;
        private Integer             _tokenNbr;

        /**
         * The int count is boxed into _tokenNbr, so it is never null and the comparison in
         * isValid() cannot fail on unboxing.
         */
        public GenerateVirtualKeys(Long otaId, int tokenNbr)
        {
            this._otaId = otaId;
            this._tokenNbr = tokenNbr;
        }

        public OtaKeyRequest create()
        {
            return new OtaKeyRequest(null, null, null, _otaId, _extId, null, null, null, _tokenNbr, isValid(), null);
        }

        @Override
        public boolean isValid()
        {
            // For example (5L, 3) is valid, while (5L, 0) or a negative count is not, and a null
            // ota id fails whatever the count.
            return _otaId != null && _tokenNbr > 0;
        }

        public OtaKeyRequest.GenerateVirtualKeys setExtId(String extId)
        {
            this._extId = extId;
            return this;
        }
    }

    public static class UpdateKeyBuilder implements RequestValidator
    {
        private DateTime        _beginDate;
        private Boolean         _enableNow;
        private DateTime        _endDate;
        private Long            _otaId;
        private String          _security;
        private Integer         _tokenNbr;

        /**
         * isValid() requires all three constructor arguments; the enable flag, security and token
         * number are optional setters.
         */
        public UpdateKeyBuilder(Long otaId, DateTime beginDate, DateTime endDate)
        {
            this._otaId     = otaId;
            this._beginDate = beginDate;
            this._endDate   = endDate;
        }

        public OtaKeyRequest create()
        {
            // Vehicle ids, external id and the single-shot flag are always null on an update.
            return new OtaKeyRequest(_endDate, null, _beginDate, _otaId, null, _enableNow, _security, null, _tokenNbr, isValid(), null);
        }

        @Override
        public boolean isValid()
        {
            return _otaId != null && _endDate != null && _beginDate != null;
        }

        public UpdateKeyBuilder setEnableNow(Boolean enableNow)
        {
            this._enableNow = enableNow;
            return this;
        }

        public UpdateKeyBuilder setSecurity(String security)
        {
            this._security = security;
            return this;
        }

        public UpdateKeyBuilder setTokenNumber(Integer number)
        {
            this._tokenNbr = number;
            return this;
        }
    }
}
