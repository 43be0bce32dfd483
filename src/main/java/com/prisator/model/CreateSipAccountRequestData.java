/*
 * Builds the nested request body whose field layout matches the JSON shown below: the constructor
 * creates both inner objects, putting the account name in data.name and the password in
 * data.sip.password.
 */
package com.prisator.model;

public class CreateSipAccountRequestData
{
    //{"data":{"sip":{"password":"sipPassword"},"name":"displayName"}}
    public CreateSipAccountData   data;

    public  CreateSipAccountRequestData( String accountName, String password ) {
      data = new CreateSipAccountData();
      data.name = accountName;
      data.sip = new SipAccountData();
      data.sip.password = password;

    }

    public   class CreateSipAccountData
    {
            public SipAccountData  sip;//":{"password":"xxxxxxx"},
            public String   name;
    }

    public class SipAccountData{
        public String password;
    }
}
